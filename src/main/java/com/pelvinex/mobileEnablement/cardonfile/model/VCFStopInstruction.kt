package com.pelvinex.mobileEnablement.cardonfile.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @property id Identifier of the stop instruction
 * @property startDate Date stop instruction started
 * @property endDate Date stop instruction ended
 */
data class VCFStopInstruction(val id: String, val startDate: String, val endDate: String) : Parcelable {

    /**
     * Write order must match the read order in createFromParcel: id, startDate, endDate.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeString(startDate)
            writeString(endDate)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VCFStopInstruction> {
        /**
         * Fields are always written non-null, so each !! only fails on a parcel with a different
         * layout.
         */
        override fun createFromParcel(parcel: Parcel): VCFStopInstruction = VCFStopInstruction(
            id = parcel.readString()!!,
            startDate = parcel.readString()!!,
            endDate = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<VCFStopInstruction?> = arrayOfNulls(size)
    }
}
