/*
 * Carries no data; the event's type alone is the whole message.
 */
package com.jalredex.laolaikan.event;

/**
 * 刷新成就列表
 */
public class RefreshAchievementListYMEvent {

    public RefreshAchievementListYMEvent() {
    }
}
