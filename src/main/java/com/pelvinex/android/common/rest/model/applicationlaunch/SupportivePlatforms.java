/*
 * Describes a supported platform by name and description, with a nested array of PropertyTypes
 * that in turn nest Attributes, all filled by Gson from JSON. AppDetailApplication parcels an
 * array of these with writeTypedArray; each element writes its name, its description and then its
 * PropertyTypes array, and the Parcel constructor reads them back in that order through CREATOR.
 * Only the name and the property types have getters.
 */
package com.pelvinex.android.common.rest.model.applicationlaunch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SupportivePlatforms implements Parcelable {
    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("propertyTypes")
    private PropertyTypes[] propertyTypes;

    protected SupportivePlatforms(Parcel in) {

        name = in.readString();
        description = in.readString();
        propertyTypes = in.createTypedArray(PropertyTypes.CREATOR);
    }

    public PropertyTypes[] getPropertyTypes() {
        return propertyTypes;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeTypedArray(propertyTypes, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SupportivePlatforms> CREATOR = new Creator<SupportivePlatforms>() {
        @Override
        public SupportivePlatforms createFromParcel(Parcel in) {
            return new SupportivePlatforms(in);
        }

        @Override
        public SupportivePlatforms[] newArray(int size) {
            return new SupportivePlatforms[size];
        }
    };
}
