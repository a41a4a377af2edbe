/*
 * Common parent for both push provisioning configurations, giving them one Parcelable type. On its
 * own it writes a single int, and its Parcel constructor reads and discards one int, keeping reads
 * and writes the same length.
 */
package com.pelvinex.pushprovisioning.model

import android.os.Parcel
import android.os.Parcelable

open class PushProvisionBaseConfiguration() : Parcelable {
    constructor(parcel: Parcel) : this() {
        parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(1)
        }
    }
    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<PushProvisionBaseConfiguration> {
        override fun createFromParcel(parcel: Parcel): PushProvisionBaseConfiguration {
            return PushProvisionBaseConfiguration(parcel)
        }
        override fun newArray(size: Int): Array<PushProvisionBaseConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
