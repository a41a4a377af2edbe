/*
 * Carries three analytics strings across a Parcel. writeToParcel writes userGuid, userFlow and
 * signInType in that order, and the Parcel constructor reads them back in the same order, so the
 * two must always change together.
 */
package com.pelvinex.pushprovisioning.model

import android.os.Parcel
import android.os.Parcelable

data class AnalyticsConfig(
    val userGuid: String,
    val userFlow: String,
    val signInType: String,
) : Parcelable {
    /**
     * Each string is asserted non-null, so a parcel that held a null for any field makes
     * construction throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(userGuid)
            writeString(userFlow)
            writeString(signInType)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnalyticsConfig> {
        override fun createFromParcel(parcel: Parcel): AnalyticsConfig {
            return AnalyticsConfig(parcel)
        }

        override fun newArray(size: Int): Array<AnalyticsConfig?> {
            return arrayOfNulls(size)
        }
    }
}
