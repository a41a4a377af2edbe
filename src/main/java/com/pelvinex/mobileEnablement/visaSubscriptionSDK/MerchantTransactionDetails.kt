/*
 * Bundles a card's display strings, a merchant, a transaction and a feature flag into one
 * Parcelable value so it can be passed through Android Parcels. writeToParcel flattens the nine
 * properties in declaration order, and CREATOR.createFromParcel reads them back in that same
 * order.
 */
package com.pelvinex.mobileEnablement.visaSubscriptionSDK

import android.os.Parcel
import android.os.Parcelable
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFTransaction

data class MerchantTransactionDetails(
        val cardLastDigits:           String,
        val cardBrand:                String,
        val vcfMerchant:              VCFMerchant,
        val formattedAmount:          String,
        val formattedDate:            String,
        val stopPaymentPeriod:        String,
        val vspsFeatureEnabled:       Boolean,
        val rawMerchantsVcfTransaction: VCFTransaction,
        val rawMerchantName:          String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Parcels carry no field names, so each write must match the read at the same position in
     * createFromParcel; reordering one side shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardLastDigits)
        dest.writeString(cardBrand)
        dest.writeParcelable(vcfMerchant, flags)
        dest.writeString(formattedAmount)
        dest.writeString(formattedDate)
        dest.writeString(stopPaymentPeriod)
        // The flag is stored as 1 or 0 and read back as true for any nonzero int.
        dest.writeInt(if (vspsFeatureEnabled) 1 else 0)
        dest.writeParcelable(rawMerchantsVcfTransaction, flags)
        dest.writeString(rawMerchantName)
    }

    companion object CREATOR : Parcelable.Creator<MerchantTransactionDetails> {
        /**
         * Every property except rawMerchantName is asserted with !!, so a null string or
         * parcelable here throws. The class's own loader is passed so the nested VCFMerchant and
         * VCFTransaction classes can be found.
         */
        override fun createFromParcel(parcel: Parcel) = MerchantTransactionDetails(
                cardLastDigits            = parcel.readString()!!,
                cardBrand                 = parcel.readString()!!,
                vcfMerchant               = parcel.readParcelable<VCFMerchant>(MerchantTransactionDetails::class.java.classLoader)!!,
                formattedAmount           = parcel.readString()!!,
                formattedDate             = parcel.readString()!!,
                stopPaymentPeriod         = parcel.readString()!!,
                vspsFeatureEnabled        = parcel.readInt() != 0,
                rawMerchantsVcfTransaction = parcel.readParcelable<VCFTransaction>(MerchantTransactionDetails::class.java.classLoader)!!,
                rawMerchantName           = parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<MerchantTransactionDetails?>(size)
    }
}
