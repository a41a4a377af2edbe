package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature

import android.app.Application
import android.os.Looper
import android.provider.Settings
import com.pelvinex.mobileEnablement.featureModules.mep3dsFeature.VerifyTransactionViewModel.BiometricStatus
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 69: approving a purchase asks for the user's biometrics when they are set up; without them the screen offers the
 * device's security settings first. (VerifyTransactionActivity's view model, with the inputs its Verify button passes.
 * The answer itself goes to the 3DS transaction-status service, which the stand-in server does not serve.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class VerifyTransactionViewModelTest {

    @Test
    fun verifyAsksForBiometricsOrForTheirSetUp() {
        val app: Application = RuntimeEnvironment.getApplication()
        val viewModel = VerifyTransactionViewModel(app)

        viewModel.onVerifyClicked(BiometricStatus.BIOMETRIC_NOT_REGISTERED)
        shadowOf(Looper.getMainLooper()).idle()
        val prompt = viewModel.biometricSettingsEvent().value!!
        assertEquals(app.getString(R.string.verify_transaction_enable_fingerprint_title), prompt.title())
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, prompt.settingsAction())
        assertEquals(null, viewModel.authenticateEvent().value)

        viewModel.onVerifyClicked(BiometricStatus.BIOMETRIC_READY)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, viewModel.authenticateEvent().value)
    }
}
