/*
 * Parcelable month and year strings with value equality. VDCCardDetails also writes and reads this
 * class inline through writeToParcel and CREATOR.createFromParcel, so this two-string layout is
 * part of that class's parcel format too.
 */
package com.pelvinex.mobileEnablement.displayCardService.model

import android.os.Parcel
import android.os.Parcelable

class VDCExpiration(val month: String, val year: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(month)
        parcel.writeString(year)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is VDCExpiration -> false
            month != other.month -> false
            year != other.year -> false
            else -> true
        }

    /**
     * Example: month "1" and year "2" hash to 31 * 49 + 50 = 1569.
     */
    override fun hashCode(): Int {
        var result = month.hashCode()
        result = 31 * result + year.hashCode()
        return result
    }

    override fun toString(): String {
        return "VDCExpiration(month=$month, year=$year)"
    }

    class ExpirationCreator : Parcelable.Creator<VDCExpiration> {
        /**
         * Reads month then year, matching writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): VDCExpiration =
            VDCExpiration(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<VDCExpiration?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VDCExpiration> = ExpirationCreator()
    }

}
