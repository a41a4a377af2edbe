/*
 * Carries an encrypted payload string and a locale string across Android component boundaries as a
 * Parcelable, with value equality over both fields. writeToParcel and CardDetailsRequestCreator
 * must agree on field order: encPayload first, then locale.
 */
package com.pelvinex.mobileEnablement.displayCardFeatureui

import android.os.Parcel
import android.os.Parcelable

class VDCCardDetailsRequest(val encPayload: String, val locale: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(encPayload)
        parcel.writeString(locale)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is VDCCardDetailsRequest -> false
            encPayload != other.encPayload -> false
            locale != other.locale -> false
            else -> true
        }

    override fun hashCode(): Int {
        var result = encPayload.hashCode()
        result = 31 * result + locale.hashCode()
        return result
    }

    override fun toString(): String {
        return "VDCCardDetailsRequest(encPayload=$encPayload, locale=$locale)"
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them; the !! throws
     * NullPointerException if either slot holds null.
     */
    class CardDetailsRequestCreator : Parcelable.Creator<VDCCardDetailsRequest> {
        override fun createFromParcel(parcel: Parcel): VDCCardDetailsRequest {
            return VDCCardDetailsRequest(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<VDCCardDetailsRequest?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VDCCardDetailsRequest> = CardDetailsRequestCreator()
    }
}
