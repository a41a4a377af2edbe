/*
 * Carries three nullable analytics strings and makes them Parcelable so they can travel between
 * Android components. writeToParcel writes userGuid, userFlow and signInType in that order, and
 * CREATOR reads them back in the same order, so the two must change together. equals and hashCode
 * compare all three fields and handle nulls.
 */
package com.pelvinex.vdca.analyticsShared

import android.os.Parcel
import android.os.Parcelable

data class AnalyticsConfig(
    @JvmField var userGuid: String?,
    val userFlow: String?,
    val signInType: String?
): Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(userGuid)
        dest.writeString(userFlow)
        dest.writeString(signInType)
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is AnalyticsConfig) return false

        if (userGuid != other.userGuid) return false
        if (userFlow != other.userFlow) return false
        if (signInType != other.signInType) return false
        return true
    }

    override fun hashCode(): Int {
        // This is the usual 31-multiplier hash, where a null field contributes 0.
        var result = userGuid?.hashCode() ?: 0
        result = 31 * result + (userFlow?.hashCode() ?: 0)
        result = 31 * result + (signInType?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<AnalyticsConfig> {
        override fun createFromParcel(parcel: Parcel): AnalyticsConfig {
            return AnalyticsConfig(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AnalyticsConfig?> {
            return arrayOfNulls(size)
        }
    }

}
