/*
 * Stores one name/value string pair from JSON, read by Gson into private fields and exposed
 * through getters. As a Parcelable, writeToParcel writes the name and then the value, and the
 * Parcel constructor, called from CREATOR, reads them in that order, so swapping either side would
 * exchange the two strings.
 */
package com.pelvinex.android.common.rest.model.applicationlaunch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Attributes implements Parcelable {
    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private String value;

    protected Attributes(Parcel in) {

        name = in.readString();
        value = in.readString();
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    public static final Creator<Attributes> CREATOR = new Creator<Attributes>() {
        @Override
        public Attributes createFromParcel(Parcel in) {
            return new Attributes(in);
        }

        @Override
        public Attributes[] newArray(int size) {
            return new Attributes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
