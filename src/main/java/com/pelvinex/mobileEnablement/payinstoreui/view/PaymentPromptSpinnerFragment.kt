/*
 * Shows a spinner while the payment prompt is pending and, like its siblings, restores the default
 * status bar colour and light status bars on resetState.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.pelvinex.android.vdca.app.biometric2.SystemUiHelper
import com.pelvinex.app.vbaagent.R

class PaymentPromptSpinnerFragment : PayInStoreBaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return checkNotNull(
            inflater.inflate(R.layout.fragment_payment_prompt_spinner, container, false)
        )
    }

    override fun resetState() {
        // Does nothing while detached. The second call re-reads activity, which the let block has
        // already checked for null.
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

    /**
     * Reports not ready to the base fragment's flow.
     */
    override fun isReady(): Boolean = false

    companion object {
        fun newInstance() = PaymentPromptSpinnerFragment()
    }
}
