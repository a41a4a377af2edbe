@file:JvmName("PaymentInstrumentUtils")

package com.pelvinex.android.common.utils

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature

/**
 * Returns true if the given payment instrument supports some form of authentication,
 * OTP or card owner. The authentication may be optionally or required depending on the
 * state of the payment instrument.
 */
fun supportsAuthentication(cardToVerify: PaymentInstrument): Boolean{
    // Looks only at the card's own features, not at whether they are enabled app-wide.
    return cardToVerify.hasFeature(ApplicationFeature.CARD_OWNER_VERFICATION) || cardToVerify.hasFeature(
        ApplicationFeature.OTP_AUTH
    )
}

/**
 * Returns true if authentication is enabled and the given payment instrument
 * is currently in a state requiring authentication.
 */
fun requiresVerification(cardToVerify: PaymentInstrument): Boolean {
    // Checks app-wide flags and the verified state, not the card's features. An unverified card
    // supporting neither method still returns true when either flag is on.
    return (FeatureUtils.isFeatureEnabled(ApplicationFeature.CARD_OWNER_VERFICATION)
            || FeatureUtils.isFeatureEnabled(ApplicationFeature.OTP_AUTH))
            && !cardToVerify.isVerified()
}

/**
 * Returns true if the given payment instrument supports authentication and the state of
 * the payment instrument does not require it.
 */
fun isAuthenticationOptional(cardToVerify: PaymentInstrument): Boolean {
    // For example, a verified card with OTP_AUTH gives true, and an unverified one with OTP
    // enabled gives false.
    return supportsAuthentication(cardToVerify) && !requiresVerification(cardToVerify)
}

/**
 * Returns true if balance inquiry is enabled and the given payment instrument supports it.
 */
fun supportsBalanceInquiry(card: PaymentInstrument) : Boolean {
    // Both the app-wide flag and the card's own feature map must include balance inquiry.
    return FeatureUtils.isFeatureEnabled(ApplicationFeature.BALANCE_INQUIRY) &&
            FeatureUtils.checkFeatureInMap(
        ApplicationFeature.BALANCE_INQUIRY, card.getFeatures())
}
