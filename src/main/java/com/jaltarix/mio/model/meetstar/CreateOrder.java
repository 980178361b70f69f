/*
 * Read-only pair of a long order id and a float total, exposed only through getters.
 */
package com.jaltarix.mio.model.meetstar;

/**
 * 创建的订单
 */
public class CreateOrder {
    private long order_id;
    private float total_money;

    public long getOrder_id() {
        return order_id;
    }

    public float getTotal_money() {
        return total_money;
    }
}
