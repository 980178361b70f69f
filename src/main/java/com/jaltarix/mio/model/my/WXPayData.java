/*
 * Pairs an OrderInfo object with an order id and parcels both, nesting the OrderInfo as its own
 * Parcelable ahead of the id.
 */
package com.jaltarix.mio.model.my;

import android.os.Parcel;
import android.os.Parcelable;

public class WXPayData implements Parcelable {
    public OrderInfo orderinfo;
    public int order_id;

    @Override
    public String toString() {
        return "WXPayData{" +
                "orderinfo=" + orderinfo +
                ", order_id=" + order_id +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the nested object's class name before its fields so the reader
        // can rebuild it, and it passes the caller's flags through. A null orderinfo is written as
        // null.
        dest.writeParcelable(this.orderinfo, flags);
        dest.writeInt(this.order_id);
    }

    public WXPayData() {
    }

    protected WXPayData(Parcel in) {
        // The class loader of OrderInfo is used to find that class when rebuilding it.
        this.orderinfo = in.readParcelable(OrderInfo.class.getClassLoader());
        this.order_id = in.readInt();
    }

    public static final Parcelable.Creator<WXPayData> CREATOR = new Parcelable.Creator<WXPayData>() {
        @Override
        public WXPayData createFromParcel(Parcel source) {
            return new WXPayData(source);
        }

        @Override
        public WXPayData[] newArray(int size) {
            return new WXPayData[size];
        }
    };
}
