/*
 * Holds a pair of property type name and value that can travel through a Parcel. writeToParcel
 * writes the two nullable strings in field order, and CREATOR reads them back in that same order,
 * so the two must change together.
 */
package com.pelvinex.pushprovisioning

import android.os.Parcel
import android.os.Parcelable

data class SupportedProperty(
    val propertyTypeName: String?,
    val propertyTypeValue: String?
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SupportedProperty> =
            object : Parcelable.Creator<SupportedProperty> {
                override fun createFromParcel(source: Parcel): SupportedProperty {
                    return SupportedProperty(
                        source.readString(), source.readString()
                    )
                }

                override fun newArray(size: Int): Array<SupportedProperty?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(propertyTypeName)
        parcel.writeString(propertyTypeValue)
    }
}
