/*
 * Holds one ticket option's code, float price and remaining count, plus ticket_select, the only
 * mutable field, which is 0 until set.
 */
package com.jaltarix.mio.model.meetstar;

/**
 * 预售票
 */
public class TicketList {
    private String code;
    private float price;
    private int ticket_rest;
    private int ticket_select;

    public String getCode() {
        return code;
    }

    public float getPrice() {
        return price;
    }

    public int getTicket_rest() {
        return ticket_rest;
    }

    public int getTicket_select() {
        return ticket_select;
    }

    /**
     * Stores any int as given; nothing here compares it with ticket_rest or rejects negatives.
     */
    public void setTicket_select(int ticket_select) {
        this.ticket_select = ticket_select;
    }
}
