/*
 * Builds a pooled Message carrying a what code and an object, ready for a Handler.
 */
package com.jalredex.laolaikan.utils;

import android.os.Message;

public class ActionMessage {

    /**
     * Message.obtain reuses an instance from the global pool; the caller is expected to send it,
     * so it is not recycled here.
     */
    public static Message obtainMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }
}
