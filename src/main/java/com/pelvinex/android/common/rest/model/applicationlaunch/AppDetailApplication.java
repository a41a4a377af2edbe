/*
 * Holds an application's business name, a nested IssuerRuntimeUrls object, an array of
 * SupportivePlatforms and a default card art URI, filled by Gson from JSON and passed between
 * Android components as a Parcelable. writeToParcel writes the four fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * must change together.
 */
package com.pelvinex.android.common.rest.model.applicationlaunch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppDetailApplication implements Parcelable {
    @SerializedName("businessName")
    private String businessName;

    @SerializedName("dpsAppUrls")
    private IssuerRuntimeUrls dpsAppUrls;

    @SerializedName("supportivePlatforms")
    private SupportivePlatforms[] supportivePlatforms;

    /**
     * This field has no SerializedName, so Gson matches it by its own field name.
     */
    private String defaultCardArtUri;

    protected AppDetailApplication(Parcel in) {

        businessName = in.readString();
        // The IssuerRuntimeUrls class loader lets readParcelable find that class's CREATOR.
        dpsAppUrls = in.readParcelable(IssuerRuntimeUrls.class.getClassLoader());
        supportivePlatforms = in.createTypedArray(SupportivePlatforms.CREATOR);
        defaultCardArtUri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(businessName);
        dest.writeParcelable(dpsAppUrls,flags);
        dest.writeTypedArray(supportivePlatforms, flags);
        dest.writeString(defaultCardArtUri);
    }

    public static final Creator<AppDetailApplication> CREATOR = new Creator<AppDetailApplication>() {
        @Override
        public AppDetailApplication createFromParcel(Parcel in) {
            return new AppDetailApplication(in);
        }

        @Override
        public AppDetailApplication[] newArray(int size) {
            return new AppDetailApplication[size];
        }
    };

    public String getBusinessName() {
        return businessName;
    }

    public SupportivePlatforms[] getSupportivePlatforms() {
        return supportivePlatforms;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDefaultCardArtUri() {
        return defaultCardArtUri;
    }
}
