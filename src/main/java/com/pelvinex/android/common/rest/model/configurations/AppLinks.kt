/*
 * Holds the set of link strings that Gson fills from the app configuration JSON, using the
 * serialized key names, and lets that set pass between Android components as a Parcelable.
 * Parcelling is positional, so writeToParcel and the private constructor must handle the nine
 * strings in the same order.
 */
package com.pelvinex.android.common.rest.model.configurations

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AppLinks(
    @SerializedName("help_url")
    val helpUrl: String = "",
    @SerializedName("learn_more_url")
    val learnMoreUrl: String = "",
    @SerializedName("terms_conditions")
    val termsConditions: String = "",
    @SerializedName("privacy_policy")
    val privacyPolicy: String = "",
    @SerializedName("contact_us_url")
    val contactUsUrl: String = "",
    @SerializedName("about_us_url")
    val aboutUsUrl: String = "",
    @SerializedName("software_disclosure")
    val disclosures: String = "",
    @SerializedName("client_consumer_url")
    val clientConsumerUrl: String = "",
    @SerializedName("software_license")
    val softwareLicense: String = ""
) : Parcelable {

    /**
     * Reads the nine strings back in parameter order; each `!!` throws if a slot comes back null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * The write order must match the constructor's read order, or values land in the wrong fields;
     * flags is ignored.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(helpUrl)
        parcel.writeString(learnMoreUrl)
        parcel.writeString(termsConditions)
        parcel.writeString(privacyPolicy)
        parcel.writeString(contactUsUrl)
        parcel.writeString(aboutUsUrl)
        parcel.writeString(disclosures)
        parcel.writeString(clientConsumerUrl)
        parcel.writeString(softwareLicense)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppLinks> =
            object : Parcelable.Creator<AppLinks> {
                override fun createFromParcel(parcel: Parcel): AppLinks {
                    return AppLinks(parcel)
                }

                override fun newArray(size: Int): Array<AppLinks?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
