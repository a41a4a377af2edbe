package com.pelvinex.mobileEnablement.visaInAppStepUp

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field is nullable because Parcel.readString can return null, and parsing passes those
 * nulls through unchecked.
 */
data class TNCInfo(
    val termsAndConditionsUrl: String?,
    val privacyPolicyUrl: String?,
    var nonPrepaidIssuerAgreementText: String?,
    val issuerAgreementText: String?,
    val customerCareNumber: String?,
    var customereCareEmail: String?
) : Parcelable {


/**
 * A CREATOR field, which is used by Android to marshall/unmarshall classes.
 * It's a part of Android SDK.
 */
companion object CREATOR : Parcelable.Creator<TNCInfo> {

    /**
     * Reads the six strings in declaration order, matching writeToParcel.
     */
    override fun createFromParcel(parcel: Parcel) = parseFromParcel(parcel)

    override fun newArray(size: Int) = newTNCInfoArray(size)

    /**
     * Parses data from a Parcel and returns the new TNCInfo object.
     * @param parcel a Parcel to retrieve data from.
     * @return the created TNCInfo object.
     */
    fun parseFromParcel(parcel: Parcel) = TNCInfo(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString());

    /**
     * Creates an array of TNCInfo objects
     * @param size count of elements in the array
     * @return the instantiated array of TNCInfo objects
     */
    fun newTNCInfoArray(size: Int) = arrayOfNulls<TNCInfo>(size)
}

/**
 * Flattens an object in to a Parcel
 * @param out Parcel to write the data to
 * @param flags additional flags about how the object should be written
 * It's a part of Android SDK.
 */
override fun writeToParcel(out: Parcel, flags: Int) {
    // The write order must match the six reads in parseFromParcel. Swapping two lines silently
    // swaps field values, because each slot is just an untagged string.
    out.writeString(termsAndConditionsUrl)
    out.writeString(privacyPolicyUrl)
    out.writeString(nonPrepaidIssuerAgreementText)
    out.writeString(issuerAgreementText)
    out.writeString(customerCareNumber)
    out.writeString(customereCareEmail)
}

/**
 * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation.
 * For example, if the object will include a file descriptor in the output of writeToParcel,
 * the return value of this method must include the CONTENTS_FILE_DESCRIPTOR bit.
 * @return a bitmask indicating the set of special object types marshalled by the Parcelable.
 * It's a part of Android SDK.
 */
override fun describeContents(): Int {
    // Zero, because only strings are written and there is no file descriptor to flag.
    return 0
}

}
