package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable

/**
 * Where a wallet token lives: on this device or on the web (click to pay).
 */
enum class VPDeviceType : Parcelable {
    CurrentDevice,
    Web;

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VPDeviceType> = object : Parcelable.Creator<VPDeviceType> {
            override fun createFromParcel(source: Parcel): VPDeviceType = valueOf(source.readString()!!)

            override fun newArray(size: Int): Array<VPDeviceType?> = arrayOfNulls(size)
        }
    }
}
