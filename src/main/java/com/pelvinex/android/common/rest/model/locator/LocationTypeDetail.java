/*
 * Parcelable description of a location type: the type, its description and a map marker URL. The
 * Parcel order is type, desc, markerUrl, which differs from the field declaration order. The
 * Parcel constructor must follow the write order, not the declaration order.
 */
package com.pelvinex.android.common.rest.model.locator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Location type details.
 */
public class LocationTypeDetail implements Parcelable {
    /**
     * the map marker url.
     */
    private String markerUrl;

    /**
     * the location type.
     */
    private String type;

    /**
     * the description of the location type.
     */
    private String desc;

    public String getDesc() {
        return desc;
    }

    public String getMarkerUrl() {
        return markerUrl;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are held.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order type, desc, markerUrl must match the reads in the Parcel constructor below.
        dest.writeString(this.type);
        dest.writeString(this.desc);
        dest.writeString(this.markerUrl);
    }

    /**
     * Leaves all three fields null.
     */
    public LocationTypeDetail() {
    }

    /**
     * Reading in declaration order instead would put the marker URL into type.
     */
    protected LocationTypeDetail(Parcel in) {
        this.type = in.readString();
        this.desc = in.readString();
        this.markerUrl = in.readString();
    }

    /**
     * createFromParcel and newArray forward to the named helpers, which build an instance from the
     * Parcel or a typed array of the given size.
     */
    public static final Parcelable.Creator<LocationTypeDetail> CREATOR =
            new Parcelable.Creator<LocationTypeDetail>() {
                public LocationTypeDetail parseLocationTypeDetail(final Parcel source) {
                    return new LocationTypeDetail(source);
                }

                @Override
                public LocationTypeDetail createFromParcel(final Parcel source) {
                    return parseLocationTypeDetail(source);
                }

                public LocationTypeDetail[] newLocationTypeDetailArray(int size) {
                    return new LocationTypeDetail[size];
                }

                @Override
                public LocationTypeDetail[] newArray(final int size) {
                    return newLocationTypeDetailArray(size);
                }
            };

}
