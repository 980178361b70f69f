/*
 * Two public strings, region and address, with no logic.
 */
package com.jaltarix.mio.model.my;

/**
 * 收货地址
 */
public class ExpressInfo {
    public String region;
    public String address;
}
