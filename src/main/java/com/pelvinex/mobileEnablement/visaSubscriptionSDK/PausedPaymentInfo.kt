/*
 * Holds a paused payment's card, amount, merchant, date range, stop instruction and status as a
 * Parcelable so it can be passed between Android components. writeToParcel writes the ten
 * properties in declaration order, and CREATOR reads them back in the same order.
 */
package com.pelvinex.mobileEnablement.visaSubscriptionSDK

import android.os.Parcel
import android.os.Parcelable

/**
 * Simple data class used to store information related to a paused payment.
 */

data class PausedPaymentInfo(
        val lastFourDigits: String,
        val cardBrand: String,
        val amount: Double,
        val currencySymbol: String,
        val merchantName: String,
        val startDate: String,
        val endDate: String,
        val stopInstructionId: String,
        val status: String,
        val rawMerchantName: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(lastFourDigits)
        dest.writeString(cardBrand)
        // amount is written with writeDouble and read with readDouble at the same position; a
        // mismatched type on either side would misread every later field.
        dest.writeDouble(amount)
        dest.writeString(currencySymbol)
        dest.writeString(merchantName)
        dest.writeString(startDate)
        dest.writeString(endDate)
        dest.writeString(stopInstructionId)
        dest.writeString(status)
        dest.writeString(rawMerchantName)
    }

    companion object CREATOR : Parcelable.Creator<PausedPaymentInfo> {
        /**
         * Every string except rawMerchantName is asserted non-null with !!, so reading a parcel
         * that holds a null in any of those positions throws.
         */
        override fun createFromParcel(parcel: Parcel) = PausedPaymentInfo(
                lastFourDigits     = parcel.readString()!!,
                cardBrand          = parcel.readString()!!,
                amount             = parcel.readDouble(),
                currencySymbol     = parcel.readString()!!,
                merchantName       = parcel.readString()!!,
                startDate          = parcel.readString()!!,
                endDate            = parcel.readString()!!,
                stopInstructionId  = parcel.readString()!!,
                status             = parcel.readString()!!,
                rawMerchantName    = parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<PausedPaymentInfo?>(size)
    }
}
