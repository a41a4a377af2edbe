/*
 * Holds a device model string, which defaults to the running device's Build.MODEL, and writes it
 * into an Android Parcel as one string.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

data class VPDeviceDetail(
    var model: String = Build.MODEL
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(model)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VPDeviceDetail> {
        override fun createFromParcel(parcel: Parcel): VPDeviceDetail {
            // Reads back the single string that writeToParcel wrote; model is non-null, so parcels
            // written here never trip the assertion.
            return VPDeviceDetail(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<VPDeviceDetail?> {
            return arrayOfNulls(size)
        }
    }
}
