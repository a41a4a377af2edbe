package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

import android.os.Parcel
import android.os.Parcelable

/**
 * How a fraud-alert transaction was paid. [VFATransaction] writes it inline into its own Parcel and
 * reads it back with [createFromParcel]; the tree reads none of its fields, so it carries none.
 */
class VFAPurchaseMethod : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    companion object CREATOR : Parcelable.Creator<VFAPurchaseMethod> {
        override fun createFromParcel(parcel: Parcel) = VFAPurchaseMethod()

        override fun newArray(size: Int) = arrayOfNulls<VFAPurchaseMethod>(size)
    }
}
