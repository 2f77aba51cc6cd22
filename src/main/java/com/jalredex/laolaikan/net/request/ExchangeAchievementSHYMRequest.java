/*
 * Request body adding a medal id, type and name to the common fields; id stays 0 and the two
 * strings stay null until their setters are called.
 */
package com.jalredex.laolaikan.net.request;

public class ExchangeAchievementSHYMRequest extends BaseRequest {
    private int id;
    private String medaltype;
    private String medalname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMedaltype() {
        return medaltype;
    }

    public void setMedaltype(String medaltype) {
        this.medaltype = medaltype;
    }

    public String getMedalname() {
        return medalname;
    }

    public void setMedalname(String medalname) {
        this.medalname = medalname;
    }
}
