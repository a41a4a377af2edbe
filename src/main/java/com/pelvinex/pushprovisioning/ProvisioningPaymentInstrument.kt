/*
 * Carries a payment instrument's identifying and display fields between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the CREATOR's readInstrument
 * reads them back in that same order, so both must change together. The optional property list
 * goes as a presence flag, then a count, then each element through SupportedProperty's own parcel
 * methods.
 */
package com.pelvinex.pushprovisioning

import android.os.Parcel
import android.os.Parcelable

data class ProvisioningPaymentInstrument(val panGuid: String,
                                         val accountNumberLastFourDigits: String,
                                         val cardArtFileName: String,
                                         val accountTypeAccessibilityName: String,
                                         val isTLCMFeatureSupported: Boolean = false,
                                         @JvmField var supportedProperties: List<SupportedProperty>? = null): Parcelable {

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(panGuid)
        parcel.writeString(accountNumberLastFourDigits)
        parcel.writeString(cardArtFileName)
        parcel.writeString(accountTypeAccessibilityName)
        // The flag is stored as an int, 1 for true and 0 for false; the reader treats any nonzero
        // value as true.
        parcel.writeInt(if (isTLCMFeatureSupported) 1 else 0)

        val properties = supportedProperties
        // A null list writes only a 0 flag, while an empty list writes 1 then size 0, so the
        // reader restores null and empty lists distinctly.
        if (properties == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        parcel.writeInt(properties.size)

        for (prop in properties) {
            prop.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProvisioningPaymentInstrument> {
        override fun createFromParcel(parcel: Parcel):
                ProvisioningPaymentInstrument = parcel.readInstrument()

        override fun newArray(size: Int): Array<ProvisioningPaymentInstrument?> =
                newInstrumentArray(size)

        private fun Parcel.readInstrument() : ProvisioningPaymentInstrument {
            // The !! assumes the writer stored non-null strings; a null read here throws.
            val panGuid = readString()!!
            val accountNumberLastFourDigits = readString()!!
            val cardArtFileName = readString()!!
            val accountTypeAccessibilityName = readString()!!
            val isTLCMFeatureSupported = readInt() != 0

            val list : List<SupportedProperty>? =
                if (readInt() == 0) null
                else {
                    val size = readInt()
                    ArrayList<SupportedProperty>(size).apply {
                        // Reads from the parcel through the labelled receiver, because inside
                        // apply the bare this is the ArrayList.
                        repeat(size) { add(SupportedProperty.CREATOR.createFromParcel(this@readInstrument)) }
                    }
                }

            return ProvisioningPaymentInstrument(panGuid, accountNumberLastFourDigits, cardArtFileName, accountTypeAccessibilityName, isTLCMFeatureSupported, list)
        }

        private fun newInstrumentArray(size: Int) : Array<ProvisioningPaymentInstrument?> = arrayOfNulls(size)
    }
}
