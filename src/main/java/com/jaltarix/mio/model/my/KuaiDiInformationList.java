/*
 * Parcelable record of one address entry with public fields. It can be put into an Intent or
 * Bundle and is rebuilt on the other side through CREATOR.
 */
package com.jaltarix.mio.model.my;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址
 */
public class KuaiDiInformationList implements Parcelable {
    public int express_id;
    public String name;
    public String phone;
    public String region;
    public String address;
    public int is_default;

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the parcel layout: int, four strings, int. The Parcel constructor must read
     * the same types in the same order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.express_id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.region);
        dest.writeString(this.address);
        dest.writeInt(this.is_default);
    }

    /**
     * Leaves strings null and ints 0, for building an instance by hand.
     */
    public KuaiDiInformationList() {
    }

    protected KuaiDiInformationList(Parcel in) {
        this.express_id = in.readInt();
        this.name = in.readString();
        this.phone = in.readString();
        this.region = in.readString();
        this.address = in.readString();
        this.is_default = in.readInt();
    }

    /**
     * Android looks this field up by the exact name CREATOR when unparceling, so it must stay
     * public static final under this name.
     */
    public static final Parcelable.Creator<KuaiDiInformationList> CREATOR = new Parcelable.Creator<KuaiDiInformationList>() {
        @Override
        public KuaiDiInformationList createFromParcel(Parcel source) {
            return new KuaiDiInformationList(source);
        }

        // Returns an array of nulls for the platform to fill.
        @Override
        public KuaiDiInformationList[] newArray(int size) {
            return new KuaiDiInformationList[size];
        }
    };
}
