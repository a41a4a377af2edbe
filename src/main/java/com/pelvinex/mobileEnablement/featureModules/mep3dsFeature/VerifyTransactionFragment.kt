/*
 * Shows a transaction summary with a progress bar and verify/decline buttons, and passes button
 * taps to the host activity, which must implement VerifyActionListener. onAttach gets the
 * activity-scoped VerifyTransactionViewModel and the listener, and onViewCreated wires the buttons
 * and observes the view model's LiveData. The view model then drives the screen: progress toggles
 * the bar, transactionData fills the subtitle, alertContent and promptEvent open dialogs, and
 * authEvent starts the biometric prompt. The prompt's results go back to the view model, so
 * onAttach must have run before any observer or callback touches viewModel.
 */
package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.app.vbaagent.R
import java.util.concurrent.Executors

/**
 * [VerifyTransactionFragment] is a fragment to show current transaction info and ask for user verification
 * to the current transaction.
 * When user clicks [R.id.verifyBtn], [VerifyActionListener.onVerifyClicked] will be called.
 * If user clicks [R.id.declineBtn], [VerifyActionListener.onDeclineClicked] will be called.
 * [VerifyTransactionFragment] will use biometrics to authenticate user.
 */
class VerifyTransactionFragment : Fragment() {
    private lateinit var progressBar: ProgressBar
    private lateinit var subtitleView: TextView

    private lateinit var verifyButton: Button
    private lateinit var declineButton: Button

    interface VerifyActionListener {
        fun onVerifyClicked()
        fun onDeclineClicked()
    }

    private lateinit var viewModel: VerifyTransactionViewModel

    private var listener: VerifyActionListener? = null

    /**
     * The prompt is created once per fragment instance. Its callbacks run on a dedicated single
     * background thread, so the view model's onAuthError and onAuthSuccess are called off the main
     * thread.
     */
    private val biometricPrompt: BiometricPrompt =
        BiometricPrompt(this, Executors.newSingleThreadExecutor(),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    viewModel.onAuthError(errorCode, errString)
                }

                // A rejected attempt is not reported to the view model, which hears only of the
                // final success or error.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    viewModel.onAuthSuccess(result)
                }
            })

    companion object {
        /** Creates [VerifyTransactionFragment].  */
        @JvmStatic
        fun create() = VerifyTransactionFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requireViewById throws if the layout lacks an id, so each lateinit view field is set
        // before onViewCreated uses it.
        val view = inflater.inflate(R.layout.activity_verify_transaction, container, false)
        progressBar = view.requireViewById(R.id.verifyTransactionProgressBar)
        subtitleView = view.requireViewById(R.id.verifyTransactionSubtitle)
        verifyButton = view.requireViewById(R.id.verifyBtn)
        declineButton = view.requireViewById(R.id.declineBtn)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons()
        refresh()
    }

    /** Updates UI and bind live data  */
    private fun refresh() {
        // Every observer uses viewLifecycleOwner, so it is removed when the view is destroyed and
        // registered again when the view is recreated.
        with(viewModel) {
            progress.observe(viewLifecycleOwner, Observer<Boolean>(::updateProgress))
            transactionData.observe(viewLifecycleOwner, Observer<TransactionViewData>(::showSubtitle))
            // The emitted value is ignored, so any emission shows the enable-biometrics dialog.
            // The dialog can't be dismissed by back or by tapping outside. Only the allow button
            // informs the view model, and the other button just closes the dialog.
            alertContent.observe(viewLifecycleOwner, Observer {
                // Offers to enable biometrics unlock
                activity?.let { host ->
                    AlertDialog.Builder(host)
                        .setTitle(R.string.verify_transaction_enable_fingerprint_title)
                        .setMessage(R.string.verify_transaction_enable_biometrics_unlock_description)
                        .setPositiveButton(R.string.verify_transaction_enable_bioauth_btn_allow) { _, _ ->
                            viewModel.onEnableBiometricsAllowed()
                        }
                        .setNegativeButton(R.string.verify_transaction_enable_bioauth_btn_dont_allow) { dlgInterface, _ ->
                            dlgInterface.cancel()
                        }
                        .setCancelable(false)
                        .create()
                        .show()
                }
            })
            promptEvent.observe(viewLifecycleOwner, Observer<VerifyTransactionViewModel.AlertContent>(::showPrompt))
            // startAuthentication ignores the Boolean, so every authEvent emission, true or false,
            // opens the prompt.
            authEvent.observe(viewLifecycleOwner, Observer<Boolean>(::startAuthentication))
        }
    }

    private fun updateProgress(showing: Boolean) {
        progressBar.visibility = if (showing) View.VISIBLE else View.GONE
    }

    private fun showSubtitle(transaction: TransactionViewData) {
        subtitleView.text = getString(
            R.string.verify_transaction_subtitle,
            transaction.lastFourDigits,
            transaction.formatTransactionAmount(),
            transaction.merchantName
        )
    }

    private fun bindButtons() {
        verifyButton.setOnClickListener {
            listener?.onVerifyClicked()
        }

        declineButton.setOnClickListener {
            listener?.onDeclineClicked()
        }
    }

    /**
     * The prompt info is built on the first authentication, so promptTitle is read once and later
     * title changes are not shown. Allowing the device credential offers the PIN, pattern or
     * password as an alternative to biometrics.
     */
    private val promptInfo by lazy {
        with(viewModel) {
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(promptTitle())
                .setConfirmationRequired(false)
                .setDeviceCredentialAllowed(true)
                .build()
        }
    }

    /**
     * The dialog text and the settings action both come from the emitted AlertContent.
     */
    private fun showPrompt(it: VerifyTransactionViewModel.AlertContent) {
        activity?.let { host ->
            AlertDialog.Builder(host)
                .setTitle(it.title())
                .setMessage(it.message())
                .setPositiveButton(R.string.verify_transaction_enable_bioauth_btn_allow) { _, _ ->
                    // User clicks settings button
                    viewModel.onAllowedTracked()
                    // The settings screen is opened with an Intent whose action string comes from
                    // settingsAction.
                    startActivityForResult(Intent(it.settingsAction()), 0)
                }
                .setNegativeButton(R.string.verify_transaction_enable_bioauth_btn_dont_allow) { dlgInterface, _ ->
                    // User cancels the dialog
                    viewModel.onDontAllow()
                    dlgInterface.cancel()
                }
                .setCancelable(false)
                .create()
                .show()
        }
        // onPromptShown is called even when the fragment has no activity and no dialog was shown.
        viewModel.onPromptShown()
    }

    private fun startAuthentication(promptBiometrics: Boolean) {
        biometricPrompt.authenticate(promptInfo)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.run {
            // The view model is scoped to the activity, so it is shared with the host and outlives
            // this fragment's views.
            viewModel = ViewModelProvider(this).get(VerifyTransactionViewModel::class.java)
            // A host that doesn't implement VerifyActionListener makes attaching throw, and a
            // missing activity throws too.
            if (context is VerifyActionListener) {
                listener = context
            } else {
                throw RuntimeException("$context must implement OnFragmentInteractionListener")
            }
        } ?: throw Exception("")
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener stops the fragment from keeping a reference to the detached
        // activity, and any later click does nothing.
        listener = null
    }
}
