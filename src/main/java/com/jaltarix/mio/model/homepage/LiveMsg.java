/*
 * A read-only message that holds a type string and an untyped data object.
 */
package com.jaltarix.mio.model.homepage;

/**
 * 直播弹幕服务的消息
 */
public class LiveMsg {
    private String type;
    private Object data;

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
