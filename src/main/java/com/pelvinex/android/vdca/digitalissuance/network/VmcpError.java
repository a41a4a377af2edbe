/*
 * Wraps a single ErrorResponse and parcels it as a nested Parcelable, exposing it through
 * getError.
 */
package com.pelvinex.android.vdca.digitalissuance.network;

import android.os.Parcel;
import android.os.Parcelable;

public class VmcpError implements Parcelable {
    private ErrorResponse error;

    public ErrorResponse getError() {
        return error;
    }

    protected VmcpError(Parcel in) {
        // ErrorResponse's class loader lets its CREATOR be resolved, and that CREATOR in turn
        // restores the nested Details array.
        error = in.readParcelable(ErrorResponse.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(error, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VmcpError> CREATOR = new Parcelable.Creator<VmcpError>() {
        @Override
        public VmcpError createFromParcel(Parcel in) {
            return new VmcpError(in);
        }

        @Override
        public VmcpError[] newArray(int size) {
            return new VmcpError[size];
        }
    };
}
