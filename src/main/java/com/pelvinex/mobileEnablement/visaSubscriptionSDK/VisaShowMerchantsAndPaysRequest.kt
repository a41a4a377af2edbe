/*
 * Carries the encPayload string and a locale as a Parcelable request so both can be passed between
 * Android components. writeToParcel and createFromParcel handle the two strings in the same order.
 */
package com.pelvinex.mobileEnablement.visaSubscriptionSDK

import android.os.Parcel
import android.os.Parcelable

data class VisaShowMerchantsAndPaysRequest(
        val encPayload: String,
        val locale: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(encPayload)
        dest.writeString(locale)
    }

    companion object CREATOR : Parcelable.Creator<VisaShowMerchantsAndPaysRequest> {
        /**
         * Both reads use !!, so a null string in the parcel throws instead of building the
         * request.
         */
        override fun createFromParcel(parcel: Parcel) = VisaShowMerchantsAndPaysRequest(
                encPayload = parcel.readString()!!,
                locale     = parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<VisaShowMerchantsAndPaysRequest?>(size)
    }
}
