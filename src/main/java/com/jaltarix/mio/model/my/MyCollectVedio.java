/*
 * Holds one collected video entry together with the poster's id and name, and flattens it into an
 * Android Parcel so it can be passed between components. writeToParcel emits the ten fields in a
 * fixed order, and the Parcel constructor reads them back in that same order. CREATOR is the hook
 * the framework calls to rebuild an instance or allocate an array.
 */
package com.jaltarix.mio.model.my;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCollectVedio implements Parcelable {
    public int video_id;
    public String title;
    public String cover;
    public String datetime;
    public int duration;
    public int view_num;
    public int agree_num;
    public int comment_num;
    //用户信息
    public int wpuser_id;
    public String username;

    @Override
    public String toString() {
        return "MyCollectVedio{" +
                "video_id=" + video_id +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", datetime='" + datetime + '\'' +
                ", duration=" + duration +
                ", view_num=" + view_num +
                ", agree_num=" + agree_num +
                ", comment_num=" + comment_num +
                ", wpuser_id=" + wpuser_id +
                ", username='" + username + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format, because Parcel stores no field names. Each write must
        // match the read at the same position in the Parcel constructor, or every later field gets
        // a shifted value.
        dest.writeInt(this.video_id);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.datetime);
        dest.writeInt(this.duration);
        dest.writeInt(this.view_num);
        dest.writeInt(this.agree_num);
        dest.writeInt(this.comment_num);
        dest.writeInt(this.wpuser_id);
        dest.writeString(this.username);
    }

    public MyCollectVedio() {
    }

    /**
     * Reads a Parcel that writeToParcel produced. A null title, cover, datetime or username
     * written there comes back as null.
     */
    protected MyCollectVedio(Parcel in) {
        this.video_id = in.readInt();
        this.title = in.readString();
        this.cover = in.readString();
        this.datetime = in.readString();
        this.duration = in.readInt();
        this.view_num = in.readInt();
        this.agree_num = in.readInt();
        this.comment_num = in.readInt();
        this.wpuser_id = in.readInt();
        this.username = in.readString();
    }

    public static final Parcelable.Creator<MyCollectVedio> CREATOR = new Parcelable.Creator<MyCollectVedio>() {
        @Override
        public MyCollectVedio createFromParcel(Parcel source) {
            return new MyCollectVedio(source);
        }

        @Override
        public MyCollectVedio[] newArray(int size) {
            return new MyCollectVedio[size];
        }
    };
}
