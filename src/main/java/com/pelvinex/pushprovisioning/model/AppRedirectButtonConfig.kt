/*
 * Moves a redirect button setup through a Parcel. The RedirectType travels as its name string,
 * followed by the action URL and then the optional button text, and the Parcel constructor reads
 * them back in that same order.
 */
package com.pelvinex.pushprovisioning.model

import android.os.Parcel
import android.os.Parcelable

data class AppRedirectButtonConfig(
    val redirectType: RedirectType,
    val buttonActionUrl: String,
    val buttonTextString: String?,
) : Parcelable {
    /**
     * valueOf throws if the parcel holds a name with no matching RedirectType constant, and the
     * action URL must not be null; only the button text may come back null.
     */
    constructor(parcel: Parcel) : this(
        RedirectType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readString()
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(redirectType.name)
            writeString(buttonActionUrl)
            writeString(buttonTextString)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppRedirectButtonConfig> {
        override fun createFromParcel(parcel: Parcel): AppRedirectButtonConfig {
            return AppRedirectButtonConfig(parcel)
        }

        override fun newArray(size: Int): Array<AppRedirectButtonConfig?> {
            return arrayOfNulls(size)
        }
    }
}
