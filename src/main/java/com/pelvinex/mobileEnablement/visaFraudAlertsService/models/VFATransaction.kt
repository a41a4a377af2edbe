/*
 * Immutable transaction record that can cross an Android Parcel: writeToParcel writes its fields
 * in declaration order and CREATOR reads them back in the same order, so any added or reordered
 * field must change both. Nullable strings are written as they are, while the optional
 * purchaseMethod is preceded by a presence flag.
 */
package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

import android.os.Parcel
import android.os.Parcelable

data class VFATransaction (val transactionId : String,
                           val transactionAmount : Double,
                           val transactionTime : String,
                           val merchantName : String?,
                           val merchantCity : String?,
                           val merchantState : String?,
                           val merchantCountryCode : String?,
                           val transactionStatus : String?,
    val transactionCurrency : String,
    val purchaseMethod : VFAPurchaseMethod?,
    val encOIDPayload : String?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(transactionId)
        writeDouble(transactionAmount)
        writeString(transactionTime)
        writeString(merchantName)
        writeString(merchantCity)
        writeString(merchantState)
        writeString(merchantCountryCode)
        writeString(transactionStatus)
        writeString(transactionCurrency)
        // A 0 flag marks an absent purchaseMethod; 1 is followed by its nested record, which
        // createFromParcel passes to VFAPurchaseMethod.createFromParcel only when the flag is
        // nonzero.
        if (purchaseMethod == null) {
            writeInt(0)
        } else {
            writeInt(1)
            purchaseMethod.writeToParcel(this, flags)
        }
        writeString(encOIDPayload)
        Unit
    }


    companion object CREATOR : Parcelable.Creator<VFATransaction> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            VFATransaction(
                readString()!!,
                readDouble(),
                readString()!!,
                readString(),
                readString(),
                readString(),
                readString(),
                readString(),
                readString()!!,
                if (readInt() == 0) null else VFAPurchaseMethod.createFromParcel(this),
                readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<VFATransaction>(size)
    }
}
