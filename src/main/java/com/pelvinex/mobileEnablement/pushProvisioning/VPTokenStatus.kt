package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable

/**
 * The state of a card's token in a wallet, as reported with each [VPToken]: the wallet's token states,
 * the wallet-app conditions that stop provisioning, and whether the card can be (or already is) provisioned.
 */
enum class VPTokenStatus : Parcelable {
    Unknown,
    ReadyToProvision,
    AlreadyProvisioned,
    GoogleTokenStateUntokenized,
    GoogleTokenStatePending,
    GoogleTokenStateNeedsIdentityVerification,
    GoogleTokenStateSuspended,
    GoogleTokenStateActive,
    GoogleTokenStateFelicaPendingProvisioning,
    SpayNotSupported,
    SpaySetupNotCompleted,
    SpayAppNeedToUpdate;

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VPTokenStatus> = object : Parcelable.Creator<VPTokenStatus> {
            override fun createFromParcel(source: Parcel): VPTokenStatus = valueOf(source.readString()!!)

            override fun newArray(size: Int): Array<VPTokenStatus?> = arrayOfNulls(size)
        }
    }
}
