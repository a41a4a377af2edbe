/*
 * Builds a PushProvisionConfiguration from a payment instrument and app-wide state read from
 * AppState. The instrument's fields become a ProvisioningPaymentInstrument, which seeds the
 * builder. The builder is then given the user identifiers, an address, the sim-app flag, analytics
 * data, default card art and locale before build() is called.
 */
@file:JvmName("PushProvisionUtilsKt")

package com.pelvinex.android.vdca.app.address

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.vdca.app.analytics.AuthMethod
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.stepup.StepUpManager
import com.pelvinex.android.vdca.app.strings4.StringDecoder
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vmcp.mainmenu.manager.MainMenuDataManagerImpl
import com.pelvinex.pushprovisioning.ProvisioningPaymentInstrument
import com.pelvinex.pushprovisioning.model.AnalyticsConfig
import com.pelvinex.pushprovisioning.model.PushProvisionConfiguration

fun buildPushProvisionConfig(paymentInstrument: PaymentInstrument, isSimApp: Boolean): PushProvisionConfiguration {

    val provisioningPaymentInstrument: ProvisioningPaymentInstrument = with(paymentInstrument) {
        // A null getter turns into "", so the constructor always receives non-null strings.
        ProvisioningPaymentInstrument(getPanGuid() ?: "", getLastFourDigits() ?: "", getNickname() ?: "",
            getCardProduct()?.getAccessibilityName() ?: "",
            hasFeature(ApplicationFeature.TLCM))
    }

    val configuration = PushProvisionConfiguration.Builder(provisioningPaymentInstrument)

    val cache = AppState.getInstance().cache
    val sessionStore = AppState.getInstance().sessionStore

    configuration.setUserGuid(cache.getStatusCode())
    configuration.setEmail(cache.findVerifiedEmail())

    var address = cache.getVerifiedValue()

    // The address is sanitized only for the sim app and only when non-empty. Otherwise it goes to
    // buildAddress unchanged, possibly null.
    if (isSimApp && !address.isNullOrEmpty()) {
        address = StringDecoder.sanitize(address)
    }

    val userAddress = MainMenuDataManagerImpl.buildAddress(paymentInstrument, address)
    configuration.setUserAddress(userAddress)

    configuration.setSimApp(isSimApp)

    // Order decides the method. A session that is both secure and has credentials reports
    // FINGERPRINT, and neither gives UNDEFINED.
    val authMethod = when {
        sessionStore.isSecure() -> AuthMethod.FINGERPRINT
        sessionStore.hasCredentials() -> AuthMethod.PASSWORD
        else -> AuthMethod.UNDEFINED
    }

    // The analytics config reuses the getStatusCode value given as user GUID; a missing account
    // type becomes "".
    val analyticsConfig = AnalyticsConfig(
        cache.getStatusCode(),
        sessionStore.getAccountType()?.getValue() ?: "",
        authMethod.getValue())

    configuration.setAnalyticsConfig(analyticsConfig)
    configuration.setDefaultCardArtPath(SecureStore.getStoredString())
    configuration.setLocale(StepUpManager.getCardGroupDefaultLocale2())

    return configuration.build()
}
