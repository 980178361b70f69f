/*
 * An event that carries a type string and a data string, both set in the constructor and only read
 * afterwards; the class gives neither one any meaning of its own.
 */
package com.jaltarix.mio.activity.star.video;

/**
 * 关注明星变化等需要刷新数据的事件
 */
public class UpdateDataEvent {
    private String type;
    private String data;

    public UpdateDataEvent(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
