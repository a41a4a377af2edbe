package com.pelvinex.mobileEnablement.cardonfile.model.testenhancement

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Failure or success case that the card-on-file screens simulate when enhanced testing is on;
 * the stubs answer each one with its canned response or error.
 */
@Parcelize
enum class VCFTestScenario : Parcelable {
    EmptyAppId,
    IncorrectAppId,
    SDKInitializationFailed,
    FeatureNotSupported,
    GetApiTimeout,
    IncorrectNonce,
    IncorrectPayload,
    NoMerchantsAndPays,
    WalletComponentIsNotEnabled,
    PauseRecurringPaymentSuccess,
    ResumePaymentSuccess
}
