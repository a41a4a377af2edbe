/*
 * Bundles the mini app's card, step-up, redirect button, choice strings, guid, sign-in type and
 * locale, and carries them across a Parcel. Unlike PushProvisionConfiguration, the three nested
 * objects have no presence flags, so all three must be non-null. They are read with their own
 * Parcel constructors in the order writeToParcel writes them.
 */
package com.pelvinex.pushprovisioning.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

class PushProvisionMiniAppConfiguration(
    val paymentInstrumentMiniApp: PaymentInstrumentMiniApp,
    val stepUpConfig: StepUpConfigMiniApp,
    val appRedirectButtonConfig: AppRedirectButtonConfig,
    val choices: List<String>,
    val guid: String,
    val signInType: String?,
    var locale: Locale?
) : PushProvisionBaseConfiguration() {
    constructor(parcel: Parcel) : this(
        PaymentInstrumentMiniApp(parcel),
        StepUpConfigMiniApp(parcel),
        AppRedirectButtonConfig(parcel),
        parcel.createStringArrayList()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readSerializable() as Locale?
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            paymentInstrumentMiniApp.writeToParcel(parcel, flags)
            stepUpConfig.writeToParcel(parcel, flags)
            appRedirectButtonConfig.writeToParcel(parcel, flags)
            writeStringList(choices)
            writeString(guid)
            writeString(signInType)
            writeSerializable(locale)
        }
    }

    companion object CREATOR : Parcelable.Creator<PushProvisionMiniAppConfiguration> {
        override fun createFromParcel(parcel: Parcel): PushProvisionMiniAppConfiguration {
            return PushProvisionMiniAppConfiguration(parcel)
        }
        override fun newArray(size: Int): Array<PushProvisionMiniAppConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
