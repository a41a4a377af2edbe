/*
 * Parcelable model of one custom feature: a list of allowed hostnames, identifiers, a URL and an
 * icon reference, two flags, a name and a type. writeToParcel and the Parcel constructor carry all
 * nine fields in the same order, and CREATOR relies on that order to rebuild the object. Only the
 * URL, icon reference, name and type have setters.
 */
package com.pelvinex.android.common.rest.model.customfeatures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CustomFeature implements Parcelable {

    private ArrayList<String> whiteListedHostnames;
    private String featureGuid;
    private String featureCD;
    private String featureUrl;
    private String featureIconReference;
    private boolean isWebViewEnabled;
    private boolean isDynamicUrl;
    private String name;
    private String type;


    /**
     * Returns the stored list itself, so changes made by the caller alter this object. The list
     * may be null.
     */
    public ArrayList<String> getWhiteListedHostnames() {
        return whiteListedHostnames;
    }

    public String getFeatureGuid() {
        return featureGuid;
    }

    public String getFeatureCD() {
        return featureCD;
    }

    public String getFeatureUrl() {
        return featureUrl;
    }

    public void setFeatureUrl(String featureUrl) {
        this.featureUrl = featureUrl;
    }

    public String getFeatureIconReference() {
        return featureIconReference;
    }


    public void setFeatureIconReference(String featureIconReference) {
        this.featureIconReference = featureIconReference;
    }

    public boolean isWebViewEnabled() {
        return isWebViewEnabled;
    }

    public boolean isDynamicUrl() {
        return isDynamicUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker that createStringArrayList turns back into null on
        // the reading side.
        dest.writeStringList(this.whiteListedHostnames);
        dest.writeString(this.featureGuid);
        dest.writeString(this.featureCD);
        dest.writeString(this.featureUrl);
        dest.writeString(this.featureIconReference);
        // Each boolean goes out as one byte, 1 for true and 0 for false. The constructor treats
        // any nonzero byte as true.
        dest.writeByte(this.isWebViewEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDynamicUrl ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.type);
    }

    /**
     * Must read in the same order writeToParcel writes. Swapping two string reads would silently
     * assign one field's value to another.
     */
    protected CustomFeature(Parcel in) {
        this.whiteListedHostnames = in.createStringArrayList();
        this.featureGuid = in.readString();
        this.featureCD = in.readString();
        this.featureUrl = in.readString();
        this.featureIconReference = in.readString();
        this.isWebViewEnabled = in.readByte() != 0;
        this.isDynamicUrl = in.readByte() != 0;
        this.name = in.readString();
        this.type = in.readString();
    }

    /**
     * Parcel code calls createFromParcel to rebuild an instance and newArray to allocate a typed
     * array of the given size.
     */
    public static final Parcelable.Creator<CustomFeature> CREATOR = new Parcelable.Creator<CustomFeature>() {
        @Override
        public CustomFeature createFromParcel(Parcel source) {
            return new CustomFeature(source);
        }

        @Override
        public CustomFeature[] newArray(int size) {
            return new CustomFeature[size];
        }
    };
}
// end class CustomFeature
