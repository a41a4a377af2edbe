/*
 * Parcelable model of card number, expiry, CVV and card art URL, with value equality across all
 * four. The expiry is flattened into the same parcel rather than written as a nested Parcelable,
 * so writeToParcel and CardDetailsCreator must keep one shared order.
 */
package com.pelvinex.mobileEnablement.displayCardService.model

import android.os.Parcel
import android.os.Parcelable

class VDCCardDetails(val cardNumber: String, val expiration: VDCExpiration, val cvv: String, val cardArtUrl: String) : Parcelable {

    /**
     * The resulting parcel order is cardNumber, month, year, cvv, cardArtUrl, because
     * VDCExpiration writes its two strings inline at this point.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(cardNumber)
        expiration.writeToParcel(parcel, i)
        parcel.writeString(cvv)
        parcel.writeString(cardArtUrl)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is VDCCardDetails -> false
            cardNumber != other.cardNumber -> false
            expiration != other.expiration -> false
            cvv != other.cvv -> false
            cardArtUrl != other.cardArtUrl -> false
            else -> true
        }

    override fun hashCode(): Int {
        var result = cardNumber.hashCode()
        result = 31 * result + expiration.hashCode()
        result = 31 * result + cvv.hashCode()
        result = 31 * result + cardArtUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "VDCCardDetails(cardNumber=$cardNumber, expiration=$expiration, cvv=$cvv, cardArtUrl=$cardArtUrl)"
    }

    class CardDetailsCreator : Parcelable.Creator<VDCCardDetails> {
        /**
         * Delegates the middle two reads to VDCExpiration.CREATOR so they consume month and year
         * before cvv; reordering either side would shift every later field.
         */
        override fun createFromParcel(parcel: Parcel): VDCCardDetails =
            VDCCardDetails(parcel.readString()!!, VDCExpiration.CREATOR.createFromParcel(parcel), parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<VDCCardDetails?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VDCCardDetails> = CardDetailsCreator()
    }

}
