/*
 * Public mutable fields for one user: an int id, a name and a picture string.
 */
package com.jaltarix.mio.model.my;

/**
 * 黑名单
 */
public class BlackList {
    public int wpuser_id;
    public String username;
    public String head_pic;
}
