/*
 * Carries the state of a phone-number change: an old phone and a new phone, each with its own
 * Yanzheng string and boolean flag. It parcels all of them so the state survives being passed
 * between Android components.
 */
package com.jaltarix.mio.model.my;

import android.os.Parcel;
import android.os.Parcelable;

public class ResetPhone implements Parcelable {
    public boolean old;
    public String oldPhone;
    public String oldYanzheng;
    public boolean newY;
    public String newPhone;
    public String newYanzheng;

    @Override
    public String toString() {
        // Only the four strings are printed; the old and newY flags are not included in the text.
        return "ResetPhone{" +
                "oldPhone='" + oldPhone + '\'' +
                ", oldYanzheng='" + oldYanzheng + '\'' +
                ", newPhone='" + newPhone + '\'' +
                ", newYanzheng='" + newYanzheng + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes one byte, 1 for true and 0 for false, placed before its phone and
        // Yanzheng strings. The constructor reads the bytes back with != 0 at the same positions.
        dest.writeByte(this.old ? (byte) 1 : (byte) 0);
        dest.writeString(this.oldPhone);
        dest.writeString(this.oldYanzheng);
        dest.writeByte(this.newY ? (byte) 1 : (byte) 0);
        dest.writeString(this.newPhone);
        dest.writeString(this.newYanzheng);
    }

    public ResetPhone() {
    }

    protected ResetPhone(Parcel in) {
        this.old = in.readByte() != 0;
        this.oldPhone = in.readString();
        this.oldYanzheng = in.readString();
        this.newY = in.readByte() != 0;
        this.newPhone = in.readString();
        this.newYanzheng = in.readString();
    }

    public static final Parcelable.Creator<ResetPhone> CREATOR = new Parcelable.Creator<ResetPhone>() {
        @Override
        public ResetPhone createFromParcel(Parcel source) {
            return new ResetPhone(source);
        }

        @Override
        public ResetPhone[] newArray(int size) {
            return new ResetPhone[size];
        }
    };
}
