/*
 * Holds five non-null strings describing an error and lets it travel between Android components
 * through a Parcel or through Java serialization. writeToParcel writes the fields in a fixed order
 * and ParcelCreator reads them back in that same order, so the two methods must change together.
 * equals, hashCode and toString all cover the same five fields, so two instances with matching
 * text are interchangeable.
 */
package com.pelvinex.android.common.rest.model.cardbalance

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class PaymentInstrumentAccountBalancesError(val httpStatus: String, val reason: String, val message: String, val correlationId: String, val identifier: String) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here (httpStatus, reason, message, correlationId, identifier) must match
        // the read order in createFromParcel.
        parcel.writeString(httpStatus)
        parcel.writeString(reason)
        parcel.writeString(message)
        parcel.writeString(correlationId)
        parcel.writeString(identifier)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PaymentInstrumentAccountBalancesError> = ParcelCreator()
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<PaymentInstrumentAccountBalancesError> {
        override fun createFromParcel(input: Parcel): PaymentInstrumentAccountBalancesError {
            // Each readString result is forced non-null, so a parcel holding a null or too few
            // strings throws NullPointerException here.
            return PaymentInstrumentAccountBalancesError(input.readString()!!, input.readString()!!,
                    input.readString()!!, input.readString()!!, input.readString()!!)
        }

        override fun newArray(size: Int): Array<PaymentInstrumentAccountBalancesError?> {
            // Used when a parcel holds an array of these errors; the slots start null and are
            // filled afterwards.
            return arrayOfNulls(size)
        }

    }

    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentInstrumentAccountBalancesError) return false

        if (httpStatus != other.httpStatus) return false
        if (reason != other.reason) return false
        if (message != other.message) return false
        if (correlationId != other.correlationId) return false
        if (identifier != other.identifier) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the field hashes with multiplier 31 over the same fields equals compares,
        // keeping equal objects' hashes equal.
        var result = httpStatus.hashCode()
        result = 31 * result + reason.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + correlationId.hashCode()
        result = 31 * result + identifier.hashCode()
        return result
    }

    override fun toString(): String {
        return "PaymentInstrumentAccountBalancesError(httpStatus=$httpStatus, reason=$reason, message=$message, correlationId=$correlationId, identifier=$identifier)"
    }
}
