/*
 * Hands a single string result back to the code that started an operation.
 */
package com.jalredex.laolaikan.callback;

/**
 * 通用回调
 */
public interface CommonCallback {
    void onCallback(String result);
}
