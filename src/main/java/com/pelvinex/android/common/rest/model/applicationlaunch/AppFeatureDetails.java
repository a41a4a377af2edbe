/*
 * Carries a feature's description, code and property types, read from JSON by Gson into public
 * fields and moved between components as a Parcelable. The Parcel constructor reads the
 * description, then the code, then the typed PropertyTypes array, which is the order writeToParcel
 * writes them.
 */
package com.pelvinex.android.common.rest.model.applicationlaunch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppFeatureDetails implements Parcelable{
    @SerializedName("description")
    public String description;

    @SerializedName("code")
    public String code;

    @SerializedName("propertyTypes")
    public PropertyTypes[] propertyTypes;

    protected AppFeatureDetails(Parcel in) {

        description = in.readString();
        code = in.readString();
        // createTypedArray rebuilds each element through PropertyTypes.CREATOR, pairing with the
        // writeTypedArray call in writeToParcel.
        propertyTypes = in.createTypedArray(PropertyTypes.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(code);
        dest.writeTypedArray(propertyTypes, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppFeatureDetails> CREATOR = new Creator<AppFeatureDetails>() {
        @Override
        public AppFeatureDetails createFromParcel(Parcel in) {
            return new AppFeatureDetails(in);
        }

        @Override
        public AppFeatureDetails[] newArray(int size) {
            return new AppFeatureDetails[size];
        }
    };
}
