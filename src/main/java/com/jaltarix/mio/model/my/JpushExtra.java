/*
 * Two public strings, type and id; id is kept as text, not a number.
 */
package com.jaltarix.mio.model.my;

/**
 * 极光推送的附加信息
 */
public class JpushExtra {
    public String type;
    public String id;
}
