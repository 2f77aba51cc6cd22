package com.jalredex.laolaikan.net.response;

/**
 * Fields every server answer carries. ret_code 1 means success; otherwise ret_action tells the app
 * what to do and msg_desc what to show.
 */
public class BaseResponse {

    private int ret_code;
    private String ret_action;
    private String msg_desc;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public String getRet_action() {
        return ret_action;
    }

    public void setRet_action(String ret_action) {
        this.ret_action = ret_action;
    }

    public String getMsg_desc() {
        return msg_desc;
    }

    public void setMsg_desc(String msg_desc) {
        this.msg_desc = msg_desc;
    }
}
