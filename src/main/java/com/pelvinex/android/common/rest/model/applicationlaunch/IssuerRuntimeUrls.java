/*
 * Holds three strings, keyed help, contactUs and aboutUs in JSON, that Gson maps into public
 * fields. As a Parcelable it writes and reads the three strings in the same fixed order. Its
 * package-private Parcel constructor is reached through CREATOR, which AppDetailApplication's
 * readParcelable call uses.
 */
package com.pelvinex.android.common.rest.model.applicationlaunch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IssuerRuntimeUrls implements Parcelable {
    @SerializedName("help")
    public String help;

    @SerializedName("contactUs")
    public String contactUs;

    @SerializedName("aboutUs")
    public String aboutUs;

    IssuerRuntimeUrls(Parcel in) {

        help = in.readString();
        contactUs = in.readString();
        aboutUs = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(help);
        dest.writeString(contactUs);
        dest.writeString(aboutUs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IssuerRuntimeUrls> CREATOR = new Creator<IssuerRuntimeUrls>() {
        @Override
        public IssuerRuntimeUrls createFromParcel(Parcel in) {
            return new IssuerRuntimeUrls(in);
        }

        @Override
        public IssuerRuntimeUrls[] newArray(int size) {
            return new IssuerRuntimeUrls[size];
        }
    };
}
