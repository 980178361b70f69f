/*
 * Write-only pair of an int auth_id and a secret string, set through setters and never read back
 * by any method here.
 */
package com.jaltarix.mio.model.my.sixin;

public class Auth_data {
    private int auth_id;
    private String secret;

    public void setAuth_id(int auth_id) {
        this.auth_id = auth_id;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
