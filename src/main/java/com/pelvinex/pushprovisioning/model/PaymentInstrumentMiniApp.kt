/*
 * Parcels a card's art URL, last four digits, encpayLoad string and an optional list of
 * SupportedProperty values. The three strings go first, then the list. The list is encoded with a
 * leading flag, so a null list and an empty list stay distinct after a round trip.
 */
package com.pelvinex.pushprovisioning.model

import android.os.Parcel
import android.os.Parcelable
import com.pelvinex.pushprovisioning.SupportedProperty

data class PaymentInstrumentMiniApp(
    val cardArtUrl: String,
    val last4Digits: String,
    val encpayLoad: String,
    val supportedProperties: List<SupportedProperty>?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        // presence flag, then size, then the items
        if (parcel.readInt() == 0) {
            null
        } else {
            // For example, two properties are stored as 1, 2, then each property's own fields; an
            // empty list is stored as 1, 0 and restores as an empty list rather than null.
            val size = parcel.readInt()
            val list = ArrayList<SupportedProperty>(size)
            repeat(size) {
                // Items are read with SupportedProperty's CREATOR, so they must have been written
                // by its writeToParcel, as writeToParcel below does.
                list.add(SupportedProperty.CREATOR.createFromParcel(parcel))
            }
            list
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(cardArtUrl)
            writeString(last4Digits)
            writeString(encpayLoad)
            if (supportedProperties == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(supportedProperties.size)
                for (property in supportedProperties) {
                    // The caller's flags are passed through unchanged to each nested property.
                    property.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentInstrumentMiniApp> {
        override fun createFromParcel(parcel: Parcel): PaymentInstrumentMiniApp {
            return PaymentInstrumentMiniApp(parcel)
        }

        override fun newArray(size: Int): Array<PaymentInstrumentMiniApp?> {
            return arrayOfNulls(size)
        }
    }
}
