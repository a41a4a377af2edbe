package com.pelvinex.mobileEnablement.payinstoreui.view

import android.content.Intent
import android.os.Bundle
import androidx.biometric.BiometricPrompt
import com.pelvinex.android.vdca.app.biometric2.BiometricAuthCallback
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager

/**
 * Lets the user confirm an in-store purchase with the device's biometric prompt. A confirmed
 * purchase marks the cardholder as verified and goes on to the payment prompt; an error ends it.
 */
class PayInStoreVerifyPurchaseActivity : PayInStoreBaseActivity(), BiometricAuthCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        configureToolbarWithBackButton(getString(R.string.pay_in_store_verify_purchase))
        replaceFragment(PayInStoreVerifyPurchaseFragment.newInstance())
    }

    override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        VtsTokenManager.setCvmVerified2(true)
        startActivity(Intent(this, PaymentPromptSpinnerActivity::class.java))
        finish()
    }

    override fun onBiometricAuthenticationError(errorCode: Int, errString: String) {
        VtsTokenManager.setCvmVerified2(false)
        finish()
    }

    override fun onAuthenticationFailed() {
        // the prompt stays open for another try
    }
}
