/*
 * Immutable fraud-details result that can cross an Android Parcel: writeToParcel writes its
 * fields, then each VFATransaction, in a fixed order, and CREATOR reads them back in that same
 * order. Both methods must change together, because the Parcel stores no field names.
 */
package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

import android.os.Parcel
import android.os.Parcelable

data class VFAGetFraudDetailsResponse (val last4 : String,
                                       val cardType : String,
                                       val caseNumber : String,
                                       val cardBlocked : Boolean,
                                       val transactions: List<VFATransaction>,
                                       val brandTfn: String?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(this@VFAGetFraudDetailsResponse.last4)
        writeString(this@VFAGetFraudDetailsResponse.cardType)
        writeString(this@VFAGetFraudDetailsResponse.caseNumber)
        writeInt(if (cardBlocked) 1 else 0)
        // The list size goes first so createFromParcel knows how many records follow; two
        // transactions write 2, then two VFATransaction records.
        writeInt(this@VFAGetFraudDetailsResponse.transactions.size)
        for(transaction in this@VFAGetFraudDetailsResponse.transactions) {
            transaction.writeToParcel(this, flags)
        }
        writeString(brandTfn)
        Unit
    }


    companion object CREATOR : Parcelable.Creator<VFAGetFraudDetailsResponse> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            VFAGetFraudDetailsResponse(
                readString()!!,
                readString()!!,
                readString()!!,
                readInt() != 0,
                MutableList(readInt()) { VFATransaction.createFromParcel(this) },
                readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<VFAGetFraudDetailsResponse>(size)
    }
}
