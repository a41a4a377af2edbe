/*
 * Holds one global card control and copies it through an Android Parcel: a control type, enable
 * and decline-all flags, a time range, a decline threshold, a threshold-supported flag and a
 * default threshold amount. The CREATOR calls the protected Parcel constructor. That constructor
 * must read the fields in exactly the order writeToParcel writes them: type, two flag strings,
 * time range, threshold, support flag, then amount. The flags travel as the text true or false
 * rather than as bytes.
 */
package com.pelvinex.android.common.rest.model.vctc.controls;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class of Global control
 */
public class GlobalControl implements Parcelable {

    public GlobalControl() {
    }
    /**
     * Constructor for the parcelable to construct the global control object
     *
     * @param source parcel to read the fields from
     */
    protected GlobalControl(Parcel source) {
        // If a field is read out of order, it takes the next value's data, so a new field must be
        // added at the same position in both methods.
        controlType = source.readString();
        // parseBoolean gives true only for the text true (any case), and false for null or any
        // other text.
        isControlEnabled = Boolean.parseBoolean(source.readString());
        shouldDeclineAll = Boolean.parseBoolean(source.readString());
        timeRange = source.readParcelable(TimeRange.class.getClassLoader());
        declineThreshold = source.readString();
        isDeclineThresholdSupported = Boolean.parseBoolean( source.readString());
        // An amount that was null when written comes back as 0, not null.
        defaultDeclineThresholdAmount = source.readLong();
    }

    /**
     * Parcelable of GlobalControl
     */
    public static final Creator<GlobalControl> CREATOR = new Creator<GlobalControl>() {
        @Override
        public GlobalControl createFromParcel(Parcel source) {
            return new GlobalControl(source);
        }

        @Override
        public GlobalControl[] newArray(int size) {
            return new GlobalControl[size];
        }
    };

    /**
     * *  controlType : text
     * *  isControlEnabled : false
     * *  shouldDeclineAll : false
     */

    private String controlType;
    private Boolean isControlEnabled;
    private Boolean shouldDeclineAll;
    private TimeRange timeRange;
    private String declineThreshold;
    /**
     * This field is primitive, so it defaults to false; the Boolean setter unboxes its argument
     * and throws NullPointerException on null.
     */
    private boolean isDeclineThresholdSupported;
    private Long defaultDeclineThresholdAmount;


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

    public String getDeclineThreshold() {
        return declineThreshold;
    }

    public void setDeclineThreshold(String declineThreshold) {
        this.declineThreshold = declineThreshold;
    }

    public Boolean isDeclineThresholdSupported() {
        return isDeclineThresholdSupported;
    }

    public Long getDefaultDeclineThresholdAmount() {
        return defaultDeclineThresholdAmount;
    }

    public void setDeclineThresholdSupported(Boolean declineThresholdSupported) {
        isDeclineThresholdSupported = declineThresholdSupported;
    }

    public void setDefaultDeclineThresholdAmount(Long defaultDeclineThresholdAmount) {
        this.defaultDeclineThresholdAmount = defaultDeclineThresholdAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the parcel constructor reads the fields
        dest.writeString(controlType);
        // Boolean.toString takes a primitive, so the flag is unboxed here; both flags must be set
        // before parceling, or this throws NullPointerException.
        dest.writeString(Boolean.toString(this.isControlEnabled));
        dest.writeString(Boolean.toString(this.shouldDeclineAll));
        dest.writeParcelable(timeRange, 0);
        dest.writeString(declineThreshold);
        dest.writeString(Boolean.toString(isDeclineThresholdSupported));
        dest.writeLong(defaultDeclineThresholdAmount == null ? 0L : defaultDeclineThresholdAmount);
    }
}
