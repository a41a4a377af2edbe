/*
 * Holds one state or subdivision entry: name, code, type and ISO code, set through setters and
 * read through getters. As a Parcelable it can travel inside Country's state list. writeToParcel
 * writes the four strings in a fixed order, and CREATOR passes the parcel to the protected
 * constructor, which reads them back in that order.
 */
package com.pelvinex.android.vdca.vtns.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StateSearchModel implements Parcelable {

    /**
     * Country's Parcel constructor uses this class's loader in readList to find this CREATOR and
     * rebuild each list entry.
     */
    public static final Parcelable.Creator<StateSearchModel> CREATOR =
            new Parcelable.Creator<StateSearchModel>() {
                @Override
                public StateSearchModel createFromParcel(Parcel source) {
                    return new StateSearchModel(source);
                }

                @Override
                public StateSearchModel[] newArray(int size) {
                    return new StateSearchModel[size];
                }
            };

    private String name;

    private String code;

    private String type;

    private String isoCode;

    public StateSearchModel() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them; a mismatch would swap
     * values between fields.
     */
    protected StateSearchModel(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.type = in.readString();
        this.isoCode = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.type);
        dest.writeString(this.isoCode);
    }
}
