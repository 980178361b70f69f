/*
 * Holds a user's profile: follow counts, gender, birthdate, list-valued location and labels, and
 * the int flags is_report, is_follow and is_black. It parcels all fourteen fields for passing
 * between Android components. writeToParcel and the Parcel constructor share one order, and
 * CREATOR rebuilds instances or arrays.
 */
package com.jaltarix.mio.model.my;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 陌生人的资料信息
 */

public class UserDetail implements Parcelable{
    public int wpuser_id;
    public String username;
    public String head_pic;
    public int followed_num;
    public int follow_star_num;
    public int follow_user_num;
    public String gender;
    public String birthdate;
    public List<String> location;
    public String signature;
    public List<String> label;
    /**
     * These three flags are plain ints. They are carried with writeInt and readInt at the end of
     * the parcel, in the order is_report, is_follow, is_black.
     */
    public int is_report;
    public int is_follow;
    public int is_black;
    @Override
    public String toString() {
        return "UserDetail{" +
                "wpuser_id=" + wpuser_id +
                ", username='" + username + '\'' +
                ", head_pic='" + head_pic + '\'' +
                ", followed_num=" + followed_num +
                ", follow_star_num=" + follow_star_num +
                ", follow_user_num=" + follow_user_num +
                ", gender='" + gender + '\'' +
                ", birthdate='" + birthdate + '\'' +
                ", location=" + location +
                ", signature='" + signature + '\'' +
                ", label=" + label +
                ", is_report=" + is_report +
                ", is_follow=" + is_follow +
                ", is_black=" + is_black +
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
        dest.writeInt(this.follow_star_num);
        dest.writeInt(this.follow_user_num);
        dest.writeString(this.gender);
        dest.writeString(this.birthdate);
        // Each list is written as a length followed by its strings. A null list is recorded
        // differently from an empty one, so the two string lists keep that difference across the
        // round trip.
        dest.writeStringList(this.location);
        dest.writeString(this.signature);
        dest.writeStringList(this.label);
        dest.writeInt(this.is_report);
        dest.writeInt(this.is_follow);
        dest.writeInt(this.is_black);
    }

    public UserDetail() {
    }

    /**
     * Must read the types in the writer's order: an int, two strings, three ints, two strings, a
     * list, a string, a list, then three ints.
     */
    protected UserDetail(Parcel in) {
        this.wpuser_id = in.readInt();
        this.username = in.readString();
        this.head_pic = in.readString();
        this.followed_num = in.readInt();
        this.follow_star_num = in.readInt();
        this.follow_user_num = in.readInt();
        this.gender = in.readString();
        this.birthdate = in.readString();
        // createStringArrayList returns a new ArrayList, or null when null was written, so
        // location and label may be null after unparceling.
        this.location = in.createStringArrayList();
        this.signature = in.readString();
        this.label = in.createStringArrayList();
        this.is_report = in.readInt();
        this.is_follow = in.readInt();
        this.is_black = in.readInt();
    }

    /**
     * newArray only allocates the array; its slots stay null until they are filled.
     */
    public static final Parcelable.Creator<UserDetail> CREATOR = new Parcelable.Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel source) {
            return new UserDetail(source);
        }

        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };
}
