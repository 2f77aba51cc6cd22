package com.jalredex.laolaikan.callback;

/**
 * Called when the permission step ends without asking the system.
 */
public interface PermissionCallback {
    void onPermissionFinish();
}
