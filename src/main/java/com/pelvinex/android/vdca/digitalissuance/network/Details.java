/*
 * Parcelable holding one reason string, written and read as a single string. ErrorResponse uses
 * its CREATOR to rebuild its details array.
 */
package com.pelvinex.android.vdca.digitalissuance.network;

import android.os.Parcel;
import android.os.Parcelable;

public class Details implements Parcelable {

    private String reason;

    protected Details(Parcel in) {
        reason = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Details> CREATOR = new Creator<Details>() {
        @Override
        public Details createFromParcel(Parcel in) {
            return new Details(in);
        }

        @Override
        public Details[] newArray(int size) {
            return new Details[size];
        }
    };
}
