/*
 * Adds the login token to the result fields every server reply carries.
 */
package com.jalredex.laolaikan.net.response;

public class TokenLoginResponse extends BaseResponse {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
