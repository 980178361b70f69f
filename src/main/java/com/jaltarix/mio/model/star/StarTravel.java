/*
 * Read-only record of three strings; datetime stays text, with no parsing or validation here.
 */
package com.jaltarix.mio.model.star;

/**
 * 明星行程
 */
public class StarTravel {
    private String title;
    private String address;
    private String datetime;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getDatetime() {
        return datetime;
    }
}
