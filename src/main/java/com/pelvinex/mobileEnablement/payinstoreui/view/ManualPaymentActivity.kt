package com.pelvinex.mobileEnablement.payinstoreui.view

import android.os.Bundle
import androidx.biometric.BiometricPrompt
import com.pelvinex.android.vdca.app.biometric2.BiometricAuthCallback
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager

/**
 * Pays in store with the app open: shows the card to hold to the terminal. The card and its art
 * come in the intent's extras, which become the arguments of [PayInStoreManualFragment]. Passing
 * the biometric prompt marks the cardholder as verified for the tap that follows.
 */
class ManualPaymentActivity : PayInStoreBaseActivity(), BiometricAuthCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        configureToolbarWithBackButton(getString(R.string.pay_in_store_manual_payment_title))
        replaceFragment(PayInStoreManualFragment().apply { arguments = intent.extras })
    }

    override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        VtsTokenManager.setCvmVerified2(true)
    }

    override fun onBiometricAuthenticationError(errorCode: Int, errString: String) {
        VtsTokenManager.setCvmVerified2(false)
    }

    override fun onAuthenticationFailed() {
        // the prompt stays open for another try
    }
}
