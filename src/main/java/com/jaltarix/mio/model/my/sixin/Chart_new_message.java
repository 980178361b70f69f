/*
 * Wraps one list of strings, which its getter returns by reference.
 */
package com.jaltarix.mio.model.my.sixin;

import java.util.List;

/**
 * 新消息
 */
public class Chart_new_message {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
