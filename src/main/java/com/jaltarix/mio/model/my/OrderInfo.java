/*
 * Parcelable holder of seven public string fields. They are flattened into a parcel and rebuilt
 * through CREATOR, so the whole set travels between components together.
 */
package com.jaltarix.mio.model.my;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微信支付的下单信息
 */
public class OrderInfo implements Parcelable {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * package is a reserved word in Java, so it cannot be used as this field's name.
     */
    public String newPackage;
    public String noncestr;
    /**
     * Kept as a string like the others, so the parcel carries seven strings with no numeric
     * conversion.
     */
    public String timestamp;
    public String sign;

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all seven strings in declaration order. The Parcel constructor reads them back in
     * that same order, and a mismatch would swap values between fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appid);
        dest.writeString(this.partnerid);
        dest.writeString(this.prepayid);
        dest.writeString(this.newPackage);
        dest.writeString(this.noncestr);
        dest.writeString(this.timestamp);
        dest.writeString(this.sign);
    }

    /**
     * Leaves every field null, for filling by hand.
     */
    public OrderInfo() {
    }

    protected OrderInfo(Parcel in) {
        this.appid = in.readString();
        this.partnerid = in.readString();
        this.prepayid = in.readString();
        this.newPackage = in.readString();
        this.noncestr = in.readString();
        this.timestamp = in.readString();
        this.sign = in.readString();
    }

    /**
     * Android finds this by the exact name CREATOR when unparceling; newArray returns nulls for
     * the platform to fill.
     */
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
