/*
 * Holds one followed star's id and avatar plus a focus flag. It parcels the three values so
 * instances can be passed between Android components and rebuilt through CREATOR.
 */
package com.jaltarix.mio.model.my;

import android.os.Parcel;
import android.os.Parcelable;

public class UserFollowStarList implements Parcelable{
    /**
     * The id is kept as a String here, so it is parceled with writeString rather than writeInt.
     */
    public String star_id;
    public String head_pic;
    public boolean isFocus;

    @Override
    public String toString() {
        return "UserFollowStarList{" +
                "star_id='" + star_id + '\'' +
                ", head_pic='" + head_pic + '\'' +
                ", isFocus=" + isFocus +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.star_id);
        dest.writeString(this.head_pic);
        // True goes out as byte 1 and false as 0. The constructor reads this byte last, after both
        // strings, and treats any non-zero byte as true.
        dest.writeByte(this.isFocus ? (byte) 1 : (byte) 0);
    }

    public UserFollowStarList() {
    }

    protected UserFollowStarList(Parcel in) {
        this.star_id = in.readString();
        this.head_pic = in.readString();
        this.isFocus = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UserFollowStarList> CREATOR = new Parcelable.Creator<UserFollowStarList>() {
        @Override
        public UserFollowStarList createFromParcel(Parcel source) {
            return new UserFollowStarList(source);
        }

        @Override
        public UserFollowStarList[] newArray(int size) {
            return new UserFollowStarList[size];
        }
    };
}
