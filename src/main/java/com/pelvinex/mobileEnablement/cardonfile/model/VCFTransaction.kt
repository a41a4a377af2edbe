/*
 * Carries one card-on-file transaction as a Parcelable, so writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. Each nullable payment status
 * or stop instruction is preceded by an int flag: 0 means absent, 1 means present.
 */
package com.pelvinex.mobileEnablement.cardonfile.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @property transactionType Type of transaction
 * @property timestamp Timestamp of transaction
 * @property amount Transaction amount
 * @property currencySymbol Currency symbol
 * @property cardAcceptorId Note: Optional field.
 */
data class VCFTransaction(val transactionType: TransactionType,
                          val timestamp: String,
                          val amount: Double,
                          val currencySymbol: String,
                          val paymentStatus: PaymentStatus?,
                          val stopInstruction: VCFStopInstruction?,
                          val cardAcceptorId: String? = null): Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // Enums are written by name, so renaming a TransactionType or PaymentStatus constant
            // makes valueOf throw on parcels written before the rename.
            writeString(transactionType.name)
            writeString(timestamp)
            writeDouble(amount)
            writeString(currencySymbol)
            // The flag tells the reader whether a string follows, which keeps later fields aligned
            // when the status is null.
            writeInt(if (paymentStatus == null) 0 else 1)
            paymentStatus?.let { writeString(it.name) }
            writeInt(if (stopInstruction == null) 0 else 1)
            // The nested fields are written inline without a class marker, so the reader calls
            // VCFStopInstruction.CREATOR directly.
            stopInstruction?.let { it.writeToParcel(this, flags) }
            writeString(cardAcceptorId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VCFTransaction> {
        /**
         * Reads follow the write order, and each !! throws if a required string comes back null.
         */
        override fun createFromParcel(parcel: Parcel): VCFTransaction = VCFTransaction(
            transactionType = TransactionType.valueOf(parcel.readString()!!),
            timestamp = parcel.readString()!!,
            amount = parcel.readDouble(),
            currencySymbol = parcel.readString()!!,
            paymentStatus = if (parcel.readInt() == 0) null else PaymentStatus.valueOf(parcel.readString()!!),
            stopInstruction = if (parcel.readInt() == 0) null else VCFStopInstruction.CREATOR.createFromParcel(parcel),
            cardAcceptorId = parcel.readString()
        )

        override fun newArray(size: Int): Array<VCFTransaction?> = arrayOfNulls(size)
    }
}
