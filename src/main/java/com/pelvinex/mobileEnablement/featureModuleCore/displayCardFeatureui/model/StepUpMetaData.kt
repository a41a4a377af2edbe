/*
 * Holds a step-up provider and an optional request id, and writes both as strings to a Parcel that
 * the private constructor reads back in the same order.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.model

import android.os.Parcel
import android.os.Parcelable

data class StepUpMetaData(val provider: String, val requestId: String?): Parcelable {
    companion object CREATOR : Parcelable.Creator<StepUpMetaData> {
        override fun createFromParcel(parcel: Parcel): StepUpMetaData {
            return StepUpMetaData(parcel)
        }

        override fun newArray(size: Int): Array<StepUpMetaData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * provider is read with !!, so it must have been written non-null; requestId may come back as
     * null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(provider)
        dest.writeString(requestId)
    }
}
