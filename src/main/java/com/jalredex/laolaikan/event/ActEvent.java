/*
 * Carries one action string, set by the sender and read by whoever receives the event.
 */
package com.jalredex.laolaikan.event;

/**
 * 切换主页tab事件: "lookArt" or "lookVideo"
 */
public class ActEvent {

    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
