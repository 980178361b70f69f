/*
 * Immutable pair of an int type and an untyped payload; consumers must check getType before they
 * cast getData.
 */
package com.jaltarix.mio.activity.live;

/**
 * 直播聊天服务传出的事件：0 在线人数（String），1 弹幕（List<String>）
 */
public class LiveEvent {
    private int type;
    private Object data;

    public LiveEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
