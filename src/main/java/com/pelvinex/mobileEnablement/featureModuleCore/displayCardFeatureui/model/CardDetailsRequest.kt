/*
 * Carries a card-details request, made of a verification method, an encoded payload and optional
 * step-up metadata, between Android components as a Parcel. The private parcel constructor must
 * read the fields in exactly the order writeToParcel writes them, or values land in the wrong
 * fields.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.model

import android.os.Parcel
import android.os.Parcelable

data class CardDetailsRequest(val cardOwnerVerificationMethod: String? = null, val encPayload: String, val stepUpMetaData: StepUpMetaData? = null):
    Parcelable {
    companion object CREATOR : Parcelable.Creator<CardDetailsRequest> {
        override fun createFromParcel(parcel: Parcel): CardDetailsRequest {
            return CardDetailsRequest(parcel)
        }

        override fun newArray(size: Int): Array<CardDetailsRequest?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * encPayload is read with !!, so a parcel written with a null there throws here.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else StepUpMetaData.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardOwnerVerificationMethod)
        dest.writeString(encPayload)
        // An int flag, 0 or 1, records whether step-up metadata follows; the constructor reads the
        // same flag before handing the rest of the parcel to StepUpMetaData.CREATOR.
        if (stepUpMetaData == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        stepUpMetaData.writeToParcel(dest, flags)
    }
}
