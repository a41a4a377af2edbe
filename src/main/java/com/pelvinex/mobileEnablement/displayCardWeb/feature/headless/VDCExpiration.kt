package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless

import android.os.Parcel
import android.os.Parcelable

/**
 * The VDCExpiration is a data structure representing the expiration date of a payment card.
 *
 * @property month the expiration month of the payment card.
 * @property year the expiration year of the payment card.
 */
data class VDCExpiration(
    val month: String,
    val year: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(month)
        dest.writeString(year)
    }

    companion object CREATOR : Parcelable.Creator<VDCExpiration> {
        override fun createFromParcel(parcel: Parcel): VDCExpiration {
            return VDCExpiration(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<VDCExpiration?> {
            return arrayOfNulls(size)
        }
    }
}
