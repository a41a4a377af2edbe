/*
 * Holds one card control for a single transaction type and copies it through an Android Parcel: a
 * control type, enable and decline-all flags, an optional time range and a decline threshold. Its
 * parcel layout matches the first five fields of the global control model. The CREATOR builds
 * instances through the protected Parcel constructor, which reads in the order writeToParcel
 * writes.
 */
package com.pelvinex.android.common.rest.model.vctc.controls;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class of TransactionControl
 */
public class TransactionControl implements Parcelable {

    public TransactionControl() {
    }
    /**
     * Constructor for the Parcel field
     *
     * @param source parcel to read the fields from
     */
    protected TransactionControl(Parcel source) {
        controlType = source.readString();
        // Flags arrive as text; parseBoolean maps true (any case) to true, and anything else,
        // including null, to false.
        isControlEnabled = Boolean.parseBoolean(source.readString());
        shouldDeclineAll = Boolean.parseBoolean(source.readString());
        // The class loader lets readParcelable find TimeRange's CREATOR; a time range that was
        // null when written is read back as null.
        timeRange = source.readParcelable(TimeRange.class.getClassLoader());
        declineThreshold = source.readString();
    }

    /**
     * Parcelable of TransactionControl
     */
    public static final Creator<TransactionControl> CREATOR = new Creator<TransactionControl>() {
        @Override
        public TransactionControl createFromParcel(Parcel source) {
            return new TransactionControl(source);
        }

        @Override
        public TransactionControl[] newArray(int size) {
            return new TransactionControl[size];
        }
    };
    /**
     * controlType : atmWithdraw
     * isControlEnabled : false
     * shouldDeclineAll : false
     */

    private String controlType;
    /**
     * This field is boxed, so it stays null until set, but an instance rebuilt from a parcel
     * always holds a non-null value because the result of parseBoolean is boxed into it.
     */
    private Boolean isControlEnabled;
    private Boolean shouldDeclineAll;
    private TimeRange timeRange;
    private String declineThreshold;

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public Boolean getIsControlEnabled() {
        return isControlEnabled;
    }

    public void setIsControlEnabled(Boolean isControlEnabled) {
        this.isControlEnabled = isControlEnabled;
    }

    public Boolean getShouldDeclineAll() {
        return shouldDeclineAll;
    }

    public void setShouldDeclineAll(Boolean shouldDeclineAll) {
        this.shouldDeclineAll = shouldDeclineAll;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the parcel constructor reads the fields
        dest.writeString(controlType);
        // The flag is unboxed for Boolean.toString, so isControlEnabled and shouldDeclineAll must
        // be non-null when parceling.
        dest.writeString(Boolean.toString(this.isControlEnabled));
        dest.writeString(Boolean.toString(this.shouldDeclineAll));
        dest.writeParcelable(timeRange, 0);
        dest.writeString(declineThreshold);
    }

}
