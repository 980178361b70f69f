/*
 * Public fields: a text desc, a double price and an int ticket_num.
 */
package com.jaltarix.mio.model.my;

/**
 * 订单里的票
 */
public class Ticket {
    public String desc;
    public double price;
    public int ticket_num;
}
