/*
 * Describes a provisioning failure with an ErrorCode, a code, a description, a correlation id and
 * an optional Throwable, and makes it Parcelable. writeToParcel and CREATOR must keep the same
 * field order: the type as its enum name, three strings, then the exception in Java serialized
 * form.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable

data class VPError(
    val type: ErrorCode,
    val code: String,
    val description: String,
    var correlationId: String,
    var exception: Throwable? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type.name)
        writeString(code)
        writeString(description)
        writeString(correlationId)
        // The Throwable goes through Java serialization, and a null exception is written as null
        // and read back as null.
        writeSerializable(exception)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VPError> = object : Parcelable.Creator<VPError> {
            override fun createFromParcel(source: Parcel): VPError {
                // Reads fields in the order writeToParcel wrote them; ErrorCode.valueOf throws
                // IllegalArgumentException if the stored name matches no constant, for example
                // after a constant is renamed.
                return VPError(
                    ErrorCode.valueOf(source.readString()!!),
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readSerializable() as Throwable?
                )
            }

            override fun newArray(size: Int): Array<VPError?> {
                return arrayOfNulls(size)
            }

        }
    }
}
