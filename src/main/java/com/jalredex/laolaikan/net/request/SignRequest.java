/*
 * Request body adding three free-form strings, ctype, data and transmit_param, to the common
 * fields; each stays null until set, and nothing here checks their content.
 */
package com.jalredex.laolaikan.net.request;

public class SignRequest extends BaseRequest {
    private String ctype;
    private String data;

    private String transmit_param;

    public String getTransmit_param() {
        return transmit_param;
    }

    public void setTransmit_param(String transmit_param) {
        this.transmit_param = transmit_param;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
