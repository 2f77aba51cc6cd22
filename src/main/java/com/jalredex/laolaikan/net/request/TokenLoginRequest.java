/*
 * Request body adding caller-set GPS info, SIM and operator strings to the common fields, which
 * include the token captured at construction; each added field stays null until set.
 */
package com.jalredex.laolaikan.net.request;

public class TokenLoginRequest extends BaseRequest {
    private String gps_info;
    private String sim;
    private String operator;

    public String getGps_info() {
        return gps_info;
    }

    public void setGps_info(String gps_info) {
        this.gps_info = gps_info;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
