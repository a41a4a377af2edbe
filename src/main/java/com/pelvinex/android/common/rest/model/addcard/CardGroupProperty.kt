/*
 * A name and value pair, either possibly null, that can be written to and read from a Parcel.
 */
package com.pelvinex.android.common.rest.model.addcard

import android.os.Parcel
import android.os.Parcelable

class CardGroupProperty(val propertyTypeName: String?, val propertyTypeValue: String?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(propertyTypeName)
        dest.writeString(propertyTypeValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    class CardGroupPropertyCreator : Parcelable.Creator<CardGroupProperty> {
        override fun createFromParcel(source: Parcel): CardGroupProperty {
            // Reads in the same order writeToParcel writes, name then value; changing either order
            // would swap the two fields.
            return CardGroupProperty(source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<CardGroupProperty?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardGroupProperty> = CardGroupPropertyCreator()
    }
}
