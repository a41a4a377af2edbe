/*
 * Step-up method, value, identifier and source that can pass between Android components as a
 * Parcelable. writeToParcel and readFromParcel must keep the same field order, because a Parcel is
 * read back sequentially.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

import android.os.Parcel;
import android.os.Parcelable;

public class StepUpRequest implements Parcelable {
    /**
     * Not written to the parcel, so it is null after a round trip.
     */
    private String requestPayload;
    private String method;
    private String value;
    private String identifier;
    private String source;

    public StepUpRequest() {
    }

    public String getMethod() {
        return method;
    }

    public String getValue() {
        return value;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.method);
        dest.writeString(this.value);
        dest.writeString(this.identifier);
        dest.writeString(this.source);
    }

    public StepUpRequest(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel source) {
        this.method = source.readString();
        this.value = source.readString();
        this.identifier = source.readString();
        this.source = source.readString();
    }

    /**
     * Parcel uses this to rebuild instances and arrays; it is raw-typed but returns StepUpRequest.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public StepUpRequest createFromParcel(Parcel source) {
            return new StepUpRequest(source);
        }

        @Override
        public StepUpRequest[] newArray(int size) {
            return new StepUpRequest[size];
        }
    };
}
