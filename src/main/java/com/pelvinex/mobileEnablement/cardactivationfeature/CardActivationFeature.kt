package com.pelvinex.mobileEnablement.cardactivationfeature

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.activation2.CardActivationRepository
import com.pelvinex.android.vdca.app.analytics8.EventSink2
import com.pelvinex.android.vdca.app.auth5.AuthenticationConfig
import com.pelvinex.android.vdca.app.auth6.AuthRepository
import com.pelvinex.android.vdca.app.auth6.SecureStore
import com.pelvinex.android.vdca.app.cardstoreimpl.ActivatedCardStoreImpl
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.feature.FeatureContext
import com.pelvinex.android.vdca.app.feature.FeatureController
import com.pelvinex.android.vdca.app.feature3.Priority
import com.pelvinex.android.vdca.app.pin.AccessTokenService
import com.pelvinex.android.vdca.app.pin.AuthQuestionsFetcher
import com.pelvinex.android.vdca.app.pin.CardActivationService
import com.pelvinex.android.vdca.app.pin.CreatePinUseCase
import com.pelvinex.android.vdca.app.pin.PinUpdater
import com.pelvinex.android.vdca.app.pin.VerifyCardUseCase
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.mobileEnablement.cardActivationUi.view.actvity.MepCardActivationActivity

/**
 * The card activation feature: opens the activation screens, checks on initialization whether the
 * device is authenticated, and holds the repository the activation screens talk to.
 */
class CardActivationFeature(
    val appContext: Context,
    val errorTransformer: StringTransformer,
    val isPinManagementEnabled: Boolean,
    val sessionTimeout: Long,
    val isPreLogin: Boolean,
    val deviceInfo: DmsDeviceInfo?,
    featureContext: FeatureContext,
    val eventSink: EventSink2,
) : FeatureController(featureContext) {

    /** Posts whether the device authentication check passed. */
    val deviceAuthenticationEvent: MutableLiveData<Boolean> = MutableLiveData()

    var deviceAuthenticationSuccessful: Boolean = false

    /** Device authentication service; its callbacks report back to this feature. */
    val authenticationService: SecureStore? = AuthRepository.create(
        featureContext.environmentConfig,
        featureContext.httpConfig,
        AuthenticationConfig(featureContext.locale.toString()),
        CardActivationCallbacks(deviceInfo, this)
    )

    val cardActivationFeatureRepository: CardActivationRepository = CardActivationRepository(
        ActivatedCardStoreImpl(),
        AuthQuestionsFetcher(featureContext.environmentConfig, featureContext.httpConfig),
        CardActivationService(featureContext.environmentConfig, featureContext.httpConfig),
        VerifyCardUseCase(featureContext.environmentConfig, featureContext.httpConfig),
        AccessTokenService(featureContext.environmentConfig, featureContext.httpConfig),
        CreatePinUseCase(featureContext.environmentConfig, featureContext.httpConfig),
        PinUpdater(featureContext.environmentConfig, featureContext.httpConfig),
        authenticationService
    )

    /** Ready once initialization has succeeded and until the feature completes. */
    val isReady: Boolean
        get() = currentState == Priority.Medium

    init {
        featureName = FEATURE_NAME
        CardActivationFeatureBridge.attach(this, appContext, errorTransformer, isPinManagementEnabled, isPreLogin, eventSink)
        val launcher = CardActivationFeature1(this)
        featureEntryLauncher = { context, bundle -> launcher(context, bundle ?: Bundle()) }
        val initWork = CardActivationFeature5(this)
        setCustomInitWork { initWork.invoke() }
    }

    /** Opens the card activation screens with the given arguments. */
    fun launchCardActivationFeature(context: Context, bundle: Bundle) {
        val intent = Intent(context, MepCardActivationActivity::class.java)
        intent.putExtras(bundle)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Initialization work: starts the device's registration with the server (the activation's requests are signed and
     * sealed with its session; [CardActivationCallbacks] checks again once it is done) and checks whether the device is
     * authenticated.
     */
    suspend fun customInit(): Boolean {
        authenticationService?.reset()
        runSuspend()
        return true
    }

    companion object {
        const val FEATURE_NAME = "CardActivationFeature"
    }
}
