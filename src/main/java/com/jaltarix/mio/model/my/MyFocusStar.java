/*
 * Holds one followed star's id, name, avatar and follower count. It parcels those four fields in a
 * fixed order so instances can be passed between Android components and rebuilt through CREATOR.
 */
package com.jaltarix.mio.model.my;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我关注的明星
 */

public class MyFocusStar implements Parcelable{
    public int star_id;
    public String starname;
    public String head_pic;
    public int follow_num;

    @Override
    public String toString() {
        return "MyFocusStar{" +
                "star_id=" + star_id +
                ", starname='" + starname + '\'' +
                ", head_pic='" + head_pic + '\'' +
                ", follow_num=" + follow_num +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints bracket two strings. The Parcel constructor reads in exactly this order, so a
        // new field must be added at the same spot in both places.
        dest.writeInt(this.star_id);
        dest.writeString(this.starname);
        dest.writeString(this.head_pic);
        dest.writeInt(this.follow_num);
    }

    public MyFocusStar() {
    }

    /**
     * Null strings written by writeToParcel come back as null.
     */
    protected MyFocusStar(Parcel in) {
        this.star_id = in.readInt();
        this.starname = in.readString();
        this.head_pic = in.readString();
        this.follow_num = in.readInt();
    }

    public static final Parcelable.Creator<MyFocusStar> CREATOR = new Parcelable.Creator<MyFocusStar>() {
        @Override
        public MyFocusStar createFromParcel(Parcel source) {
            return new MyFocusStar(source);
        }

        @Override
        public MyFocusStar[] newArray(int size) {
            return new MyFocusStar[size];
        }
    };
}
