/*
 * A public string plus an isSelect flag that is false until set.
 */
package com.jaltarix.mio.model.my;

/**
 * 标签
 */
public class Lable {
    public String lable;
    public boolean isSelect;
}
