/*
 * Makes a step-up choice Parcelable. writeToParcel stores the ID, the enum's name and the value as
 * three strings, and the Creator reads them back in that order.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

import android.os.Parcel
import android.os.Parcelable

class StepUpOption(
    var stepUpRequestId: String,
    var type: StepUpOptionType,
    var value: String
) : Parcelable {

    class Creator : Parcelable.Creator<StepUpOption> {

        override fun createFromParcel(parcel: Parcel): StepUpOption {
            // The reads must follow the write order. A null string or an unknown enum name throws
            // instead of building a partial object.
            return StepUpOption(
                parcel.readString()!!, // stepUpRequestId
                StepUpOptionType.valueOf(parcel.readString()!!), // type
                parcel.readString()!! // value
            )
        }

        override fun newArray(size: Int): Array<StepUpOption?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stepUpRequestId)
        parcel.writeString(type.name)
        parcel.writeString(value)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<StepUpOption> = Creator()
    }
}
