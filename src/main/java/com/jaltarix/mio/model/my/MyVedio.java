/*
 * Holds one of the user's own videos, with its counters and a status string, and flattens it into
 * an Android Parcel for passing between components. The write method and the Parcel constructor
 * must agree on the nine-field order. CREATOR is what the framework calls to rebuild an object or
 * allocate a typed array.
 */
package com.jaltarix.mio.model.my;

import android.os.Parcel;
import android.os.Parcelable;

public class MyVedio implements Parcelable {

    public int video_id;
    public String title;
    public String cover;
    public String datetime;
    public int duration;
    public int view_num;
    public int agree_num;
    public int comment_num;
    /**
     * The status is text rather than a number, so it is parceled with writeString and read with
     * readString.
     */
    public String status;

    @Override
    public String toString() {
        return "MyVedio{" +
                "video_id=" + video_id +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", datetime='" + datetime + '\'' +
                ", duration=" + duration +
                ", view_num=" + view_num +
                ", agree_num=" + agree_num +
                ", comment_num=" + comment_num +
                ", status='" + status + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        // Zero tells the framework that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.video_id);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.datetime);
        dest.writeInt(this.duration);
        dest.writeInt(this.view_num);
        dest.writeInt(this.agree_num);
        dest.writeInt(this.comment_num);
        dest.writeString(this.status);
    }

    public MyVedio() {
    }

    /**
     * Reads the same nine slots that writeToParcel wrote. Swapping two int reads would silently
     * swap their values.
     */
    protected MyVedio(Parcel in) {
        this.video_id = in.readInt();
        this.title = in.readString();
        this.cover = in.readString();
        this.datetime = in.readString();
        this.duration = in.readInt();
        this.view_num = in.readInt();
        this.agree_num = in.readInt();
        this.comment_num = in.readInt();
        this.status = in.readString();
    }

    public static final Parcelable.Creator<MyVedio> CREATOR = new Parcelable.Creator<MyVedio>() {
        @Override
        public MyVedio createFromParcel(Parcel source) {
            return new MyVedio(source);
        }

        @Override
        public MyVedio[] newArray(int size) {
            return new MyVedio[size];
        }
    };
}
