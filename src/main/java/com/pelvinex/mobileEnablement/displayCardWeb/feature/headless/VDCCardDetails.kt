/*
 * Carries a card's number, expiration, verification value and art URL, and moves them across
 * Parcel boundaries. writeToParcel writes the four fields in a fixed order, and Creator reads them
 * back in the same order. Any change to the order on one side must be made on the other as well.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless

import android.os.Parcel
import android.os.Parcelable

/**
 * VDC card details.
 *
 * @property cardNumber String - VDC card number
 * @property expiration VDCExpiration - VDC card expiration
 * @property cvv String - VDC card verification value
 * @property cardArtUrl String - VDC card art url
 */
data class VDCCardDetails(
    val cardNumber: String,
    val expiration: VDCExpiration,
    val cvv: String,
    val cardArtUrl: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(cardNumber)
            // The expiration is written inline through its own writeToParcel, with no class name,
            // so the reader must call VDCExpiration.CREATOR directly at the same position.
            expiration.writeToParcel(parcel, flags)
            writeString(cvv)
            writeString(cardArtUrl)
        }
    }

    override fun toString(): String {
        return "VDCCardDetails(cardNumber=" + cardNumber + ", expiration=" + expiration + "" + cvv +
            ", cardArtUrl=" + cardArtUrl + ")"
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<VDCCardDetails> {
        override fun createFromParcel(parcel: Parcel): VDCCardDetails {
            // A null string in the parcel fails here with a NullPointerException, because all the
            // fields are non-null.
            val cardNumber = parcel.readString()!!
            val expiration = VDCExpiration.CREATOR.createFromParcel(parcel)
            val cvv = parcel.readString()!!
            val cardArtUrl = parcel.readString()!!
            return VDCCardDetails(cardNumber, expiration, cvv, cardArtUrl)
        }

        override fun newArray(size: Int): Array<VDCCardDetails?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VDCCardDetails> = Creator()
    }
}
