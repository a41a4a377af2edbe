package com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.view.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.keyboard.CardOwnerVerificationMethodFragment
import com.pelvinex.android.vdca.app.keyboard.CodeVerificationFragment
import com.pelvinex.android.vdca.app.links.AlertDialogBuilder2
import com.pelvinex.android.vdca.app.stepup4.StepUpCallbackHolder
import com.pelvinex.android.vdca.app.stepup5.StepUpViewModel2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.visaInAppStepUp.StepUpErrorType
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUError
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSURequest

/**
 * Screen of the in-app step-up that [com.pelvinex.android.vdca.app.stepup4.StepUpRequestHandler] starts:
 * the card owner picks a contact method, then enters the code sent there. The outcome goes to the
 * callback in [StepUpCallbackHolder]: the verification result (sent by the code screen's view model),
 * the error of an alert that ends the flow, or a cancellation when the screen is closed first.
 */
class StepUpActivity : VSUBaseActivity() {

    private lateinit var request: VSURequest
    private lateinit var flow: StepUpViewModel2
    private var resultSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extra = intent.getParcelableExtra<VSURequest>(EXTRA_REQUEST)
        if (extra == null) {
            finish()
            return
        }
        request = extra
        flow = ViewModelProvider(this).get(StepUpViewModel2::class.java)
        flow.contactEvents.observe(this) { contact ->
            show(CodeVerificationFragment.newInstance(contact, request.signedNonce, request.eventType, request.encPayload))
        }
        flow.errorEvents.observe(this) { event ->
            AlertDialogBuilder2()
                .create(event.alertDialogUseCase, this, null, DialogInterface.OnClickListener { _, _ ->
                    // An alert that dismisses ends the step-up with its error; the others only inform.
                    if (event.alertDialogUseCase.name.endsWith("DISMISS")) complete(event.error)
                }, null)
                .show()
        }
        flow.finishEvents.observe(this) {
            resultSent = true
            StepUpCallbackHolder.clearCallback()
            finish()
        }
        flow.closeEvents.observe(this) { finish() }
        if (savedInstanceState == null) {
            show(CardOwnerVerificationMethodFragment.newInstance(request))
        }
    }

    private fun show(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment)
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) != null) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    private fun complete(error: VSUError) {
        resultSent = true
        StepUpCallbackHolder.callback?.onStepUpComplete(error)
        finish()
    }

    override fun onDestroy() {
        if (isFinishing && !resultSent && ::request.isInitialized) {
            resultSent = true
            StepUpCallbackHolder.callback?.onStepUpComplete(VSUError(StepUpErrorType.UserCancelled, ""))
        }
        super.onDestroy()
    }

    companion object {
        private val EXTRA_REQUEST = StepUpActivity::class.java.name

        /** The intent that starts the step-up for [request]. */
        @JvmStatic
        fun ix_(context: Context, request: VSURequest): Intent =
            Intent(context, StepUpActivity::class.java)
                .putExtra(EXTRA_REQUEST, request)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
