package com.pelvinex.mobileEnablement.visaInAppStepUp

import android.os.Parcel
import android.os.Parcelable

data class VSURequest(
    val encPayload: String,
    val signedNonce: String,
    val eventType: String,
    val componentId: String,
    val tncInfo: TNCInfo?
) : Parcelable {


/**
 * A CREATOR field, which is used by Android to marshall/unmarshall classes.
 * It's a part of Android SDK.
 */
companion object CREATOR : Parcelable.Creator<VSURequest> {

    /**
     * The first four strings are forced non-null with !!, so a parcel holding null in any of them
     * throws NullPointerException.
     */
    override fun createFromParcel(parcel: Parcel) = createRequestFromParcel(parcel)

    override fun newArray(size: Int) = newRequestArray(size)

    /**
     * Parses data from a Parcel and returns the new VSURequest object.
     * @param parcel a Parcel to retrieve data from.
     * @return the created VSURequest object.
     */
    fun createRequestFromParcel(parcel: Parcel) = VSURequest(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else TNCInfo.CREATOR.createFromParcel(parcel))

    /**
     * Creates an array of VSURequest objects
     * @param size count of elements in the array
     * @return the instantiated array of VSURequest objects
     */
    fun newRequestArray(size: Int) = arrayOfNulls<VSURequest>(size)
}

/**
 * Flattens an object in to a Parcel
 * @param out Parcel to write the data to
 * @param flags additional flags about how the object should be written
 * It's a part of Android SDK.
 */
override fun writeToParcel(out: Parcel, flags: Int) {
    // The order must match createRequestFromParcel: four strings, a marker int, then the optional
    // TNCInfo.
    out.writeString(encPayload)
    out.writeString(signedNonce)
    out.writeString(eventType)
    out.writeString(componentId)
    val tnc = tncInfo
    if (tnc == null) {
        // The 0/1 int records whether TNCInfo follows. The reader checks it first and parses
        // TNCInfo only when it is nonzero.
        out.writeInt(0)
    } else {
        out.writeInt(1);
        // TNCInfo's strings go inline after the marker, in the order TNCInfo.CREATOR reads them.
        tnc.writeToParcel(out, flags);
    }
}

/**
 * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation.
 * For example, if the object will include a file descriptor in the output of writeToParcel,
 * the return value of this method must include the CONTENTS_FILE_DESCRIPTOR bit.
 * @return a bitmask indicating the set of special object types marshalled by the Parcelable.
 * It's a part of Android SDK.
 */
override fun describeContents(): Int {
    // Zero, because neither this class nor the nested TNCInfo writes a file descriptor.
    return 0
}

}
