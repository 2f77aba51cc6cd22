/*
 * Carries a single int, eventPlace, set in the constructor and changeable through the setter.
 */
package com.jalredex.laolaikan.event;

/**
 * 需要权限时，发送此事件
 */
public class PermissionEvent {

    private int eventPlace;

    public PermissionEvent(int eventPlace) {
        this.eventPlace = eventPlace;
    }

    public int getEventPlace() {
        return eventPlace;
    }

    public void setEventPlace(int eventPlace) {
        this.eventPlace = eventPlace;
    }
}
