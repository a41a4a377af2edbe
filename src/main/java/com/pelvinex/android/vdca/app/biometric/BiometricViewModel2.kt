package com.pelvinex.android.vdca.app.biometric

import androidx.biometric.BiometricPrompt
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.biometric3.BiometricEvent
import com.pelvinex.android.vdca.app.biometric3.SessionHandle
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.app.vbaagent.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Holds the outcomes of biometric prompts as a flow of [BiometricEvent]s, and the state of the
 * biometric sign-in offer on [screen]: [getConfirmed] fires when biometrics were turned on and the
 * prompt should open; dispatch key 2 gives the "no biometrics enrolled" dialog event.
 */
class BiometricViewModel2(private val sessionHandle: SessionHandle? = null) : ViewModel() {

    companion object {
        /** args[0] is the view model; key a + b: 2 = no-biometrics event, 0 = prompt error (args[1] code, args[2] text). */
        @JvmStatic
        fun dispatch(args: Array<Any?>, a: Int, b: Int, hash: Int): Any? {
            val viewModel = args[0] as BiometricViewModel2
            return when (a + b) {
                2 -> viewModel.noBiometrics
                0 -> {
                    viewModel.onAuthError(args[1] as Int)
                    null
                }
                else -> null
            }
        }
    }

    private val events = MutableSharedFlow<BiometricEvent>()

    private val noBiometrics = SingleLiveEvent<Boolean>()
    private val confirmed = SingleLiveEvent<Unit>()
    private var screen: ScreenName? = null

    fun events(): MutableSharedFlow<BiometricEvent> = events

    fun setSettings(screen: ScreenName?) {
        this.screen = screen
    }

    fun getConfirmed(): LiveData<Unit> = confirmed

    /** Emits [BiometricEvent.SUCCESS]. */
    @Suppress("UNCHECKED_CAST")
    fun emitSuccess() {
        viewModelScope.launch(block = EmitSuccessLambda(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /** Emits [BiometricEvent.CANCEL]. */
    @Suppress("UNCHECKED_CAST")
    fun emitCancel() {
        viewModelScope.launch(block = EmitCancelLambda(this, null) as suspend CoroutineScope.() -> Unit)
    }

    fun onAuthStarted() {
        screen?.let { AnalyticsTracker.trackScreen(it.value) }
    }

    fun onAuthSucceeded(result: BiometricPrompt.AuthenticationResult) {
        emitSuccess()
    }

    /** A finger or face that did not match: the prompt stays up for another try. */
    fun failed() {
    }

    private fun onAuthError(errorCode: Int) {
        if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {
            noBiometrics.value = true
        }
        emitCancel()
    }

    /** The biometric sign-in offer was accepted: biometrics are on, the prompt opens. */
    fun onFeatureDismissed() {
        sessionHandle?.setActive(true)
        confirmed.value = Unit
    }

    fun onFeatureResult(enabled: Boolean) {
        sessionHandle?.setActive(enabled)
        if (enabled) confirmed.value = Unit else emitCancel()
    }

    fun onFeatureLaunched() {
        screen?.let { AnalyticsTracker.trackScreen(it.value) }
    }

    fun onDialogShown() {
        screen?.let { AnalyticsTracker.trackScreen(it.value) }
    }

    fun onAllowClicked() {
        screen?.let { AnalyticsTracker.trackAction(R.string.biometric_btn_allow, it.value) }
    }

    fun onDontAllowClicked() {
        screen?.let { AnalyticsTracker.trackAction(R.string.biometric_btn_dont_allow, it.value) }
        emitCancel()
    }
}
