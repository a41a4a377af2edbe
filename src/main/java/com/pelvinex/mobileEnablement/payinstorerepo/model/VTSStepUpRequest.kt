/*
 * Holds the four strings of a step-up request and lets Android pass them between components
 * through Parcelable. writeToParcel writes method, value, identifier and source in that order, and
 * CREATOR reads them back in the same order to rebuild the object.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

import android.os.Parcel
import android.os.Parcelable

class VTSStepUpRequest : Parcelable {
    var method: String
    var value: String
    var identifier: String
    var source: String

    constructor(method: String, value: String, identifier: String, source: String) {
        this.method = method
        this.value = value
        this.identifier = identifier
        this.source = source
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order must match the read order in createFromParcel. If two lines are swapped,
     * values land in the wrong fields and no error is raised.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.method)
        dest.writeString(this.value)
        dest.writeString(this.identifier)
        dest.writeString(this.source)
    }

    companion object CREATOR : Parcelable.Creator<VTSStepUpRequest> {
        override fun createFromParcel(parcel: Parcel): VTSStepUpRequest {
            // Each readString is forced non-null with !!. A parcel holding a null string, or fewer
            // than four strings, throws NullPointerException instead of giving a partial request.
            return VTSStepUpRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<VTSStepUpRequest?> {
            return arrayOfNulls(size)
        }
    }
}
