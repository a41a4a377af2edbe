// Stands in for com.pelvinex.cbp.external.common.StepUpRequest of the maker's payment-token SDK, which no
// registry serves: one way offered to verify the cardholder (method, masked value, identifier, source and
// the request payload), passed between screens as a Parcelable.
package com.pelvinex.cbp.external.common;

import android.os.Parcel;
import android.os.Parcelable;

public class StepUpRequest implements Parcelable {
    private String requestPayload;
    private String method;
    private String value;
    private String identifier;
    private String source;

    public StepUpRequest() {
    }

    protected StepUpRequest(Parcel in) {
        requestPayload = in.readString();
        method = in.readString();
        value = in.readString();
        identifier = in.readString();
        source = in.readString();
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
        dest.writeString(requestPayload);
        dest.writeString(method);
        dest.writeString(value);
        dest.writeString(identifier);
        dest.writeString(source);
    }

    public static final Creator<StepUpRequest> CREATOR = new Creator<StepUpRequest>() {
        @Override
        public StepUpRequest createFromParcel(Parcel in) {
            return new StepUpRequest(in);
        }

        @Override
        public StepUpRequest[] newArray(int size) {
            return new StepUpRequest[size];
        }
    };
}
