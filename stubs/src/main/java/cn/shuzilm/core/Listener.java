// Stand-in for a device-id service's callback interface.
package cn.shuzilm.core;

/**
 * Receives the device id.
 */
public interface Listener {

    /**
     * Called with the device id.
     */
    void handler(String id);
}
