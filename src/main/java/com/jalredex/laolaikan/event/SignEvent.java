/*
 * Carries no data; FragmentMine starts a sign-in whenever it receives one.
 */
package com.jalredex.laolaikan.event;

/**
 * 签到事件
 */
public class SignEvent {

    public SignEvent() {
    }
}
