/*
 * Holds one post with its title, text, a list of image strings and its counters, and parcels it
 * field by field so it can move between Android components. writeToParcel and the Parcel
 * constructor share one field order, and CREATOR rebuilds instances or arrays from a Parcel.
 */
package com.jaltarix.mio.model.my;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyTopic implements Parcelable{
    public int post_id;
    public String title;
    public String content;
    public List<String> image_list;
    public int agree_num;
    public int comment_num;
    public String time_comment;

    @Override
    public String toString() {
        return "MyTopic{" +
                "post_id=" + post_id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", image_list=" + image_list +
                ", agree_num=" + agree_num +
                ", comment_num=" + comment_num +
                ", time_comment='" + time_comment + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.post_id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        // The list is written as a count followed by each string. A null list is recorded as null
        // rather than as an empty list.
        dest.writeStringList(this.image_list);
        dest.writeInt(this.agree_num);
        dest.writeInt(this.comment_num);
        dest.writeString(this.time_comment);
    }

    public MyTopic() {
    }

    protected MyTopic(Parcel in) {
        this.post_id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        // createStringArrayList builds a new ArrayList from that count. It returns null when a
        // null list was written, so callers must check before iterating.
        this.image_list = in.createStringArrayList();
        this.agree_num = in.readInt();
        this.comment_num = in.readInt();
        this.time_comment = in.readString();
    }

    public static final Parcelable.Creator<MyTopic> CREATOR = new Parcelable.Creator<MyTopic>() {
        @Override
        public MyTopic createFromParcel(Parcel source) {
            return new MyTopic(source);
        }

        @Override
        public MyTopic[] newArray(int size) {
            return new MyTopic[size];
        }
    };
}
