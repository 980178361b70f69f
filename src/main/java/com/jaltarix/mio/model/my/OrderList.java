/*
 * Public-field composite of an Order, a list of Ticket, an ExpressInfo and four strings; each part
 * is null unless assigned.
 */
package com.jaltarix.mio.model.my;

import java.util.List;

/**
 * 订单详情
 */
public class OrderList {
    public Order order;
    public List<Ticket> ticket;
    public ExpressInfo express_info;
    public String company_address;
    public String ticket_address;
    public String er_code;
    public String message;
}
