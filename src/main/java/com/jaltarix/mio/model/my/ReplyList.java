/*
 * Holds one reply record: the item's type and title, the replying user and their comment, the re_
 * comment and user it answers, and the rere_ user. It parcels all sixteen fields for passing
 * between Android components. writeToParcel and the Parcel constructor follow the same field
 * order, and CREATOR rebuilds instances and arrays.
 */
package com.jaltarix.mio.model.my;

import android.os.Parcel;
import android.os.Parcelable;

public class ReplyList implements Parcelable {
    public String type;
    public int pmvn_id;
    public String title;
    public int wpuser_id;
    public String head_pic;
    public String username;
    public int comment_id;
    public String content;
    public String datetime;
    public int bl_comment_id;//评论id
    public int re_wpuser_id;
    public String re_username;
    public int re_comment_id;//评论id
    public String re_content;
    /**
     * Unlike re_wpuser_id, this id is a String, so it must stay on writeString and readString.
     * Switching it to an int on one side only would misalign every field after it.
     */
    public String rere_wpuser_id;
    public String rere_username;

    @Override
    public String toString() {
        return "ReplyList{" +
                "type='" + type + '\'' +
                ", pmvn_id=" + pmvn_id +
                ", title='" + title + '\'' +
                ", wpuser_id=" + wpuser_id +
                ", head_pic='" + head_pic + '\'' +
                ", username='" + username + '\'' +
                ", comment_id=" + comment_id +
                ", content='" + content + '\'' +
                ", datetime='" + datetime + '\'' +
                ", bl_comment_id=" + bl_comment_id +
                ", re_wpuser_id=" + re_wpuser_id +
                ", re_username='" + re_username + '\'' +
                ", re_comment_id=" + re_comment_id +
                ", re_content='" + re_content + '\'' +
                ", rere_wpuser_id='" + rere_wpuser_id + '\'' +
                ", rere_username='" + rere_username + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in declaration order, starting with the type string. The constructor reads
        // back the same types in the same sequence, and that order is the only thing tying each
        // value to its field.
        dest.writeString(this.type);
        dest.writeInt(this.pmvn_id);
        dest.writeString(this.title);
        dest.writeInt(this.wpuser_id);
        dest.writeString(this.head_pic);
        dest.writeString(this.username);
        dest.writeInt(this.comment_id);
        dest.writeString(this.content);
        dest.writeString(this.datetime);
        dest.writeInt(this.bl_comment_id);
        dest.writeInt(this.re_wpuser_id);
        dest.writeString(this.re_username);
        dest.writeInt(this.re_comment_id);
        dest.writeString(this.re_content);
        dest.writeString(this.rere_wpuser_id);
        dest.writeString(this.rere_username);
    }

    public ReplyList() {
    }

    /**
     * Reads sixteen slots in the writer's order. A null type, or any other string written as null,
     * comes back as null.
     */
    protected ReplyList(Parcel in) {
        this.type = in.readString();
        this.pmvn_id = in.readInt();
        this.title = in.readString();
        this.wpuser_id = in.readInt();
        this.head_pic = in.readString();
        this.username = in.readString();
        this.comment_id = in.readInt();
        this.content = in.readString();
        this.datetime = in.readString();
        this.bl_comment_id = in.readInt();
        this.re_wpuser_id = in.readInt();
        this.re_username = in.readString();
        this.re_comment_id = in.readInt();
        this.re_content = in.readString();
        this.rere_wpuser_id = in.readString();
        this.rere_username = in.readString();
    }

    /**
     * The framework calls this to unparcel. newArray returns an array of nulls of the requested
     * size.
     */
    public static final Parcelable.Creator<ReplyList> CREATOR = new Parcelable.Creator<ReplyList>() {
        @Override
        public ReplyList createFromParcel(Parcel source) {
            return new ReplyList(source);
        }

        @Override
        public ReplyList[] newArray(int size) {
            return new ReplyList[size];
        }
    };
}
