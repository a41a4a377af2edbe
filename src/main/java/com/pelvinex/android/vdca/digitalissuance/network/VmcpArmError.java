/*
 * Wraps a single ArmError and parcels it as a nested Parcelable, exposing it through getArmError.
 */
package com.pelvinex.android.vdca.digitalissuance.network;

import android.os.Parcel;
import android.os.Parcelable;

public class VmcpArmError implements Parcelable {
    private ArmError armError;

    public ArmError getArmError() {
        return armError;
    }

    protected VmcpArmError(Parcel in) {
        // Supplying ArmError's class loader lets the nested CREATOR be found when reading. A null
        // armError that was written comes back as null.
        armError = in.readParcelable(ArmError.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(armError, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VmcpArmError> CREATOR = new Creator<VmcpArmError>() {
        @Override
        public VmcpArmError createFromParcel(Parcel in) {
            return new VmcpArmError(in);
        }

        @Override
        public VmcpArmError[] newArray(int size) {
            return new VmcpArmError[size];
        }
    };
}
