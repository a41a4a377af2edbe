/*
 * Parcelable error body with code, title, detail and an array of Details, exposing getters only
 * for code and detail. Strings are parcelled in declaration order, and the Details array goes last
 * as a typed array.
 */
package com.pelvinex.android.vdca.digitalissuance.network;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorResponse implements Parcelable {
    private String code;
    private String title;
    private String detail;
    private Details[] details;

    public String getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    protected ErrorResponse(Parcel in) {
        code = in.readString();
        title = in.readString();
        detail = in.readString();
        // createTypedArray reads a length and then builds each element through Details.CREATOR. A
        // null array, written as length -1 by writeTypedArray, comes back as null.
        details = in.createTypedArray(Details.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeTypedArray(details, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ErrorResponse> CREATOR = new Creator<ErrorResponse>() {
        @Override
        public ErrorResponse createFromParcel(Parcel in) {
            return new ErrorResponse(in);
        }

        @Override
        public ErrorResponse[] newArray(int size) {
            return new ErrorResponse[size];
        }
    };
}
