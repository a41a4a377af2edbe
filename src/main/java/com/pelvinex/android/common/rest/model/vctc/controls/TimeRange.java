package com.pelvinex.android.common.rest.model.vctc.controls;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Time range Json Model Class.
 * This class is a POJO class that is used to represent timeRange information.
 *
 */
public class TimeRange implements Parcelable {

    public TimeRange() {
    }

    /**
     * Constructor for the Parcel field
     *
     * @param source parcel to read the fields from
     */
    protected TimeRange(Parcel source) {
        // endTime comes before startTime in the parcel. writeToParcel uses the same order, and
        // reversing only one side would swap the two times.
        endTime = source.readString();
        startTime = source.readString();
    }

    /**
     * Parcelable of TimeRange
     */
    public static final Creator<TimeRange> CREATOR = new Creator<TimeRange>() {
        @Override
        public TimeRange createFromParcel(Parcel source) {
            return new TimeRange(source);
        }

        @Override
        public TimeRange[] newArray(int size) {
            return new TimeRange[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(endTime);
        dest.writeString(startTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * endTime : 17:30:11.425Z
     * startTime : 17:30:11.425Z
     */

    private String endTime;
    private String startTime;

}
