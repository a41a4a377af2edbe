package com.pelvinex.mobileEnablement.visastoppayment.model.testEnhancement

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Failure case that the stop-payment feature simulates when enhanced testing is on; the test
 * services answer each one with its canned error.
 */
@Parcelize
enum class VSPTestScenario : Parcelable {
    EmptyAppId,
    IncorrectAppId,
    SDKInitializationFailed,
    InvalidFeatureCode,
    GetApiTimeout,
    IncorrectNonce,
    IncorrectPayload
}
