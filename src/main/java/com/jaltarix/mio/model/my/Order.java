/*
 * Holds one order record: the meeting id and title, sale type, hold time and address, payment and
 * buyer details, delivery way, ticket count, total money, start and expiry times, status and a
 * picture. It parcels these so the order can be handed between Android components. writeToParcel
 * writes all seventeen fields in declaration order, and the Parcel constructor reads them back in
 * exactly that order. CREATOR is the entry point the framework uses to rebuild an order or a typed
 * array of them.
 */
package com.jaltarix.mio.model.my;

import android.os.Parcel;
import android.os.Parcelable;

public class Order implements Parcelable {
    public int meeting_id;
    public String title;
    public String sell_type;
    public String time_hold;
    public String address;
    public int order_id;
    public String pay_way;
    public String name;
    public String phone;
    public String identity_card;
    public String deliver_way;
    public int ticket_count;
    /**
     * The total is parceled with writeDouble and read with readDouble, which keep the full 64-bit
     * value, so 12.5 comes back as exactly 12.5.
     */
    public double total_money;
    public String time_start;
    public String time_expire;
    /**
     * This is an int code, and it sits second to last in the parcel. Writer and reader must both
     * keep it at that position.
     */
    public int status;
    public String index_pic;

    @Override
    public String toString() {
        return "Order{" +
                "meeting_id=" + meeting_id +
                ", title='" + title + '\'' +
                ", sell_type='" + sell_type + '\'' +
                ", time_hold='" + time_hold + '\'' +
                ", address='" + address + '\'' +
                ", order_id=" + order_id +
                ", pay_way='" + pay_way + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", identity_card='" + identity_card + '\'' +
                ", deliver_way='" + deliver_way + '\'' +
                ", ticket_count=" + ticket_count +
                ", total_money=" + total_money +
                ", time_start='" + time_start + '\'' +
                ", time_expire='" + time_expire + '\'' +
                ", status=" + status +
                ", index_pic='" + index_pic + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence mixes ints, strings and one double. Parcel stores no field names, so each
        // reader call must use the same type at the same position, or every later field is
        // misread.
        dest.writeInt(this.meeting_id);
        dest.writeString(this.title);
        dest.writeString(this.sell_type);
        dest.writeString(this.time_hold);
        dest.writeString(this.address);
        dest.writeInt(this.order_id);
        dest.writeString(this.pay_way);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.identity_card);
        dest.writeString(this.deliver_way);
        dest.writeInt(this.ticket_count);
        dest.writeDouble(this.total_money);
        dest.writeString(this.time_start);
        dest.writeString(this.time_expire);
        dest.writeInt(this.status);
        dest.writeString(this.index_pic);
    }

    public Order() {
    }

    /**
     * Mirrors writeToParcel. Any string written as null, for example an absent index_pic, comes
     * back as null.
     */
    protected Order(Parcel in) {
        this.meeting_id = in.readInt();
        this.title = in.readString();
        this.sell_type = in.readString();
        this.time_hold = in.readString();
        this.address = in.readString();
        this.order_id = in.readInt();
        this.pay_way = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.identity_card = in.readString();
        this.deliver_way = in.readString();
        this.ticket_count = in.readInt();
        this.total_money = in.readDouble();
        this.time_start = in.readString();
        this.time_expire = in.readString();
        this.status = in.readInt();
        this.index_pic = in.readString();
    }

    /**
     * The framework uses this when unparceling. newArray only allocates the array, so each slot
     * stays null.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
