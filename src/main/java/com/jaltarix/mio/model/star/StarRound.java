/*
 * Read-only item with title, cover, location and a double price; a double stores most decimals
 * approximately, 0.1 included.
 */
package com.jaltarix.mio.model.star;

/**
 * 明星同款
 */
public class StarRound {
    private String title;
    private String cover;
    private double price;
    private String location;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public double getPrice() {
        return price;
    }

    public String getLocation() {
        return location;
    }
}
