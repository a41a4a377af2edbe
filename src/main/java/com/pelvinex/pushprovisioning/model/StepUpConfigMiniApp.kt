/*
 * Parcels whether step-up is supported and which step-up method applies. The flag is written as an
 * int, 1 for true and 0 for false, followed by the method string. The Parcel constructor reads
 * them in that order and rejects a null method.
 */
package com.pelvinex.pushprovisioning.model

import android.os.Parcel
import android.os.Parcelable

data class StepUpConfigMiniApp(
    val stepUpSupported: Boolean,
    val stepUpMethod: String,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(if (stepUpSupported) 1 else 0)
            writeString(stepUpMethod)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StepUpConfigMiniApp> {
        override fun createFromParcel(parcel: Parcel): StepUpConfigMiniApp {
            return StepUpConfigMiniApp(parcel)
        }

        override fun newArray(size: Int): Array<StepUpConfigMiniApp?> {
            return arrayOfNulls(size)
        }
    }
}
