/*
 * Describes one supported wallet entry with its tokens and makes it Parcelable. writeToParcel
 * writes the enum code by name, then five strings, the token count, each token through VPToken's
 * own writeToParcel, and finally the backend mode. createFromParcel reads them back in exactly
 * that order, so any new field must go into both methods at the same position.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable

data class VPSupportedWallet(
    val code: ProvisionType,
    val name: String,
    var id: String? = null,
    val category: String,
    val logoImageUrlString: String? = null,
    val tokens: List<VPToken>,
    val backendProvisionMode: String? = null

) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(code.name)
        writeString(name)
        writeString(id)
        writeString(category)
        writeString(logoImageUrlString)
        // Token count followed by each token, without per-item markers
        writeInt(tokens.size)
        for (token in tokens) {
            // Tokens are written inline through VPToken.writeToParcel, so the reader must rebuild
            // them one by one with VPToken.CREATOR in a loop of the same length.
            token.writeToParcel(this, flags)
        }
        writeString(backendProvisionMode)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VPSupportedWallet> =
            object : Parcelable.Creator<VPSupportedWallet> {
                override fun createFromParcel(source: Parcel): VPSupportedWallet {
                    // Name and category are asserted non-null, which their non-null declarations
                    // ensure for parcels written here; id, logo URL and backend mode are read
                    // without assertion because they may be null.
                    val code = ProvisionType.valueOf(source.readString()!!)
                    val name = source.readString()!!
                    val id = source.readString()
                    val category = source.readString()!!
                    val logoImageUrlString = source.readString()
                    val size = source.readInt()
                    // The stored count sizes the list: a count of 0 gives an empty list and the
                    // loop runs no times, while a count of 2 reads exactly two tokens before
                    // backendProvisionMode.
                    val tokens = ArrayList<VPToken>(size)
                    for (i in 0 until size) {
                        tokens.add(VPToken.CREATOR.createFromParcel(source))
                    }
                    // Read only after all tokens, matching its last position in writeToParcel.
                    val backendProvisionMode = source.readString()
                    return VPSupportedWallet(
                        code,
                        name,
                        id,
                        category,
                        logoImageUrlString,
                        tokens,
                        backendProvisionMode
                    )
                }

                override fun newArray(size: Int): Array<VPSupportedWallet?> {
                    return arrayOfNulls(size)
                }

            }
    }
}
