/*
 * Carries one int id, set by the constructor and left public.
 */
package com.jaltarix.mio.model.my;

/**
 * 订单已删除或已支付, id为它在列表中的位置
 */
public class MessageEvent {
    public int id;

    public MessageEvent(int id) {
        this.id = id;
    }
}
