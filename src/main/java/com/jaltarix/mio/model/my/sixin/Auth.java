/*
 * Write-only holder: there are setters for cmd and an Auth_data but no getters, so its values can
 * only be read through reflection.
 */
package com.jaltarix.mio.model.my.sixin;

/**
 * 私信授权验证
 */
public class Auth {
    private String cmd;
    private Auth_data data;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setData(Auth_data data) {
        this.data = data;
    }
}
