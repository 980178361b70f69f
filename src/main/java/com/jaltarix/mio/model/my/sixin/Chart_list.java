/*
 * Wraps a list of string lists, null until filled; the getter returns the stored list itself.
 */
package com.jaltarix.mio.model.my.sixin;

import java.util.List;

/**
 * 历史消息
 */
public class Chart_list {
    private List<List<String>> data;

    public List<List<String>> getData() {
        return data;
    }
}
