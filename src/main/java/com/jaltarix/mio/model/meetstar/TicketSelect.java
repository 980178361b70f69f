/*
 * Serializable holder of five string fields, each with a getter and a setter.
 */
package com.jaltarix.mio.model.meetstar;

import java.io.Serializable;

/**
 * 选好的座位
 */
public class TicketSelect implements Serializable {
    /**
     * No serialVersionUID is declared, so changing the field set alters the derived one and keeps
     * older serialized copies from reading back.
     */
    private String id;
    private String desc_area;
    private String desc_detail;
    /**
     * The amount is text, so arithmetic needs parsing first, and a malformed value fails at that
     * point rather than here.
     */
    private String money;
    private String imagesrc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc_area() {
        return desc_area;
    }

    public void setDesc_area(String desc_area) {
        this.desc_area = desc_area;
    }

    public String getDesc_detail() {
        return desc_detail;
    }

    public void setDesc_detail(String desc_detail) {
        this.desc_detail = desc_detail;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getImagesrc() {
        return imagesrc;
    }

    public void setImagesrc(String imagesrc) {
        this.imagesrc = imagesrc;
    }
}
