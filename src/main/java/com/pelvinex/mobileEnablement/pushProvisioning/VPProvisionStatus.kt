package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable

/**
 * Whether a card can still be provisioned to a wallet, as reported with each [VPToken].
 */
enum class VPProvisionStatus : Parcelable {
    ReadyToProvision,
    AlreadyProvisioned,
    AlreadyProvisionedAndSetAsDefault,
    NotAvailable;

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VPProvisionStatus> = object : Parcelable.Creator<VPProvisionStatus> {
            override fun createFromParcel(source: Parcel): VPProvisionStatus = valueOf(source.readString()!!)

            override fun newArray(size: Int): Array<VPProvisionStatus?> = arrayOfNulls(size)
        }
    }
}
