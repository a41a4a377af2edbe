/*
 * Describes one token with its device type, optional device detail, token and provision status,
 * and optional reason, and makes it Parcelable. Each nested value writes itself with its own
 * writeToParcel and is read back with its own CREATOR in the same order, so both methods must
 * change together.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable

data class VPToken(
    val deviceType: VPDeviceType,
    val deviceDetails: VPDeviceDetail?,
    val tokenStatus: VPTokenStatus,
    val provisionStatus: VPProvisionStatus,
    val reason: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        deviceType.writeToParcel(this, flags)

        // The 0 or 1 marker records whether a VPDeviceDetail follows, because a nested Parcelable
        // written inline has no null form of its own; createFromParcel reads this int and skips
        // the detail when it is 0.
        if (deviceDetails == null) {
            this.writeInt(0)
        } else {
            this.writeInt(1)
            deviceDetails.writeToParcel(this, flags)
        }
        tokenStatus.writeToParcel(this, flags)
        provisionStatus.writeToParcel(this, flags)
        // The reason is written last and may be null, which writeString accepts directly.
        writeString(reason)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VPToken> = object : Parcelable.Creator<VPToken> {
            override fun createFromParcel(source: Parcel): VPToken {
                // Arguments are evaluated left to right, so each read takes the next value from
                // the parcel in the order writeToParcel produced them.
                return VPToken(
                    VPDeviceType.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else VPDeviceDetail.CREATOR.createFromParcel(source),
                    VPTokenStatus.CREATOR.createFromParcel(source),
                    VPProvisionStatus.CREATOR.createFromParcel(source),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<VPToken?> {
                return arrayOfNulls(size)
            }

        }
    }
}
