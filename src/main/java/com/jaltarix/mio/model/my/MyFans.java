/*
 * Holds one follower's profile summary and follow state, and serializes it through an Android
 * Parcel. writeToParcel and the Parcel constructor walk the seven fields in the same order, and
 * CREATOR lets the framework rebuild single objects and arrays.
 */
package com.jaltarix.mio.model.my;

import android.os.Parcel;
import android.os.Parcelable;

public class MyFans implements Parcelable {
    public int wpuser_id;
    public String username;
    public String head_pic;
    public int followed_num;
    public int is_follow;
    /**
     * This flag is separate from the int is_follow and travels through the Parcel as a single
     * byte.
     */
    public boolean isFocus;
    public String signature;

    @Override
    public String toString() {
        return "MyFans{" +
                "wpuser_id=" + wpuser_id +
                ", username='" + username + '\'' +
                ", head_pic='" + head_pic + '\'' +
                ", followed_num=" + followed_num +
                ", is_follow=" + is_follow +
                ", isFocus=" + isFocus +
                ", signature='" + signature + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.wpuser_id);
        dest.writeString(this.username);
        dest.writeString(this.head_pic);
        dest.writeInt(this.followed_num);
        dest.writeInt(this.is_follow);
        // The boolean is packed as 1 for true and 0 for false. The constructor treats any non-zero
        // byte as true, so true goes out as 1 and comes back as true.
        dest.writeByte(this.isFocus ? (byte) 1 : (byte) 0);
        dest.writeString(this.signature);
    }

    public MyFans() {
    }

    protected MyFans(Parcel in) {
        this.wpuser_id = in.readInt();
        this.username = in.readString();
        this.head_pic = in.readString();
        this.followed_num = in.readInt();
        this.is_follow = in.readInt();
        // This read must stay at the sixth position to match writeToParcel. A byte of 2 in this
        // slot would also read as true.
        this.isFocus = in.readByte() != 0;
        this.signature = in.readString();
    }

    public static final Parcelable.Creator<MyFans> CREATOR = new Parcelable.Creator<MyFans>() {
        @Override
        public MyFans createFromParcel(Parcel source) {
            return new MyFans(source);
        }

        @Override
        public MyFans[] newArray(int size) {
            return new MyFans[size];
        }
    };
}
