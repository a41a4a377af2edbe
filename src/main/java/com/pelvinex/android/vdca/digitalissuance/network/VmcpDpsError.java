/*
 * Error body whose six string fields Gson fills from the JSON keys named in @SerializedName; only
 * httpStatus, message and reason have getters. The parcel constructor and writeToParcel use the
 * same field order, matching the declarations, so an instance survives being passed between
 * Android components.
 */
package com.pelvinex.android.vdca.digitalissuance.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VmcpDpsError  implements Parcelable {
    public String getHttpStatus() {
        return httpStatus;
    }

    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }

    @SerializedName("httpStatus")
    private String httpStatus;
    @SerializedName("message")
    private String message;
    @SerializedName("reason")
    private String reason;

    @SerializedName("error")
    private String error;

    @SerializedName("correlationId")
    private String correlationId;

    /**
     * Maps the snake_case JSON key error_description onto the camelCase field, while the other
     * keys match their field names.
     */
    @SerializedName("error_description")
    private String errorDescription;

    
    /**
     * Reads must follow writeToParcel's order of httpStatus, message, reason, error,
     * correlationId, errorDescription, because a Parcel holds no field names.
     */
    protected VmcpDpsError(Parcel in) {
        httpStatus = in.readString();
        message = in.readString();
        reason = in.readString();
        error = in.readString();
        correlationId = in.readString();
        errorDescription = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(httpStatus);
        dest.writeString(message);
        dest.writeString(reason);
        dest.writeString(error);
        dest.writeString(correlationId);
        dest.writeString(errorDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VmcpDpsError> CREATOR = new Creator<VmcpDpsError>() {
        @Override
        public VmcpDpsError createFromParcel(Parcel in) {
            return new VmcpDpsError(in);
        }

        @Override
        public VmcpDpsError[] newArray(int size) {
            return new VmcpDpsError[size];
        }
    };
}
