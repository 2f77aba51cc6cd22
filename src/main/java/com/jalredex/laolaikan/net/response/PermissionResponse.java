/*
 * Holds one flag, isshow, kept as text rather than a number; nothing here parses it.
 */
package com.jalredex.laolaikan.net.response;

public class PermissionResponse extends BaseResponse {

    private String isshow;

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

}
