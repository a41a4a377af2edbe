package com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can be put in a Bundle or Intent; any new field must also be a type Parcelize
 * can write.
 */
@Parcelize
data class CardOwnerVerificationContact(

    /**
     * Type of the contact.
     */
    val contactType: String,

    /**
     * Id of the contact.
     */
    val contactId: String,

    /**
     * Value of the contact.
     */
    val contactValue: String,

    /**
     * Indicator, whether also send an OTV code to the contact.
     */
    val sendOTVCode: Boolean,


    ) : Parcelable
