/*
 * Describes a property type by name and description, plus a nested array of Attributes, all filled
 * by Gson from JSON. Parceling writes the name, the description and then the Attributes array, and
 * the Parcel constructor reads them back in that order; the nested array is written with
 * writeTypedArray and rebuilt element by element through Attributes.CREATOR. Only the name and the
 * attributes have getters; the description is stored and parceled but not exposed.
 */
package com.pelvinex.android.common.rest.model.applicationlaunch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PropertyTypes implements Parcelable {
    @SerializedName("propertyTypeName")
    private String propertyTypeName;

    @SerializedName("propertyTypeDescription")
    private String propertyTypeDescription;

    @SerializedName("attributes")
    private Attributes[] attributes;

    protected PropertyTypes(Parcel in) {

        propertyTypeName = in.readString();
        propertyTypeDescription = in.readString();
        attributes = in.createTypedArray(Attributes.CREATOR);
    }

    public String getPropertyTypeName() {
        return propertyTypeName;
    }

    public Attributes[] getAttributes() {
        return attributes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(propertyTypeName);
        dest.writeString(propertyTypeDescription);
        dest.writeTypedArray(attributes, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PropertyTypes> CREATOR = new Creator<PropertyTypes>() {
        @Override
        public PropertyTypes createFromParcel(Parcel in) {
            return new PropertyTypes(in);
        }

        @Override
        public PropertyTypes[] newArray(int size) {
            return new PropertyTypes[size];
        }
    };
}
