/*
 * Shows the purchase-verification screen and, shortly after its view is created, starts biometric
 * authentication through BiometricAuth. The result goes back to the hosting activity as the
 * callback. resetState restores the default status bar colour and light status bars, as the
 * sibling pay-in-store screens do.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.pelvinex.android.vdca.app.biometric2.BiometricAuth
import com.pelvinex.android.vdca.app.biometric2.BiometricAuthCallback
import com.pelvinex.android.vdca.app.biometric2.SystemUiHelper
import com.pelvinex.app.vbaagent.R

class PayInStoreVerifyPurchaseFragment : PayInStoreBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return checkNotNull(
            inflater.inflate(R.layout.pay_in_store_fragment_verify_purchase, container, false)
        )
    }

    /**
     * Reports not ready to the base fragment's flow.
     */
    override fun isReady(): Boolean = false

    override fun resetState() {
        // Skipped while detached. It resolves the background colour before passing it.
        activity?.let { activity ->
            SystemUiHelper.setStatusBarColor3(
                activity,
                ContextCompat.getColor(activity, R.color.default_background_color)
            )
            SystemUiHelper.setLightStatusBars(
                this.activity as Activity,
                true
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting to the main looper with a 100 ms delay lets view creation finish before the
        // prompt opens. The runnable still fires if the fragment is later detached.
        Handler(Looper.getMainLooper()).postDelayed({
            showVerificationDialog()
        }, 100)
    }

    private fun showVerificationDialog() {
        // Re-checks attachment when the delayed call runs. The host must be a
        // PayInStoreVerifyPurchaseActivity that implements BiometricAuthCallback, or the casts
        // throw ClassCastException.
        activity?.let {
            BiometricAuth.authenticate(
                resources.getString(R.string.pay_in_store_verify_purchase),
                resources.getString(R.string.pay_in_store_fingerprint_confirm_payment),
                "",
                it as PayInStoreVerifyPurchaseActivity,
                it as BiometricAuthCallback,
                null,
                true
            )
        }
    }

    companion object {
        fun newInstance() =
            PayInStoreVerifyPurchaseFragment()
    }
}
