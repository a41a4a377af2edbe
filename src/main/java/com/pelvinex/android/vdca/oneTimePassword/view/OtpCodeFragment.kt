/*
 * Hosts the screen where a one-time code is typed, passing each edit and both button taps to
 * OneTimePasswordViewModel and rendering the LiveData streams it exposes. Views are looked up in
 * onCreateView, then onViewCreated wires the listeners and observers, so the fields can be used
 * only after the view exists. Text typed by the user and text pushed by the view model both pass
 * through one TextWatcher, so the view model hears about every change to the field, whichever side
 * made it.
 */
package com.pelvinex.android.vdca.oneTimePassword.view

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.pelvinex.android.common.utils.ViewUtils
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.component.FeatureComponent
import com.pelvinex.android.vdca.app.otp.OneTimePasswordViewModel
import com.pelvinex.android.vdca.app.locator.ActionFragment
import com.pelvinex.android.vmcp.views.vdcaTextInputLayout.VDCATextInputLayout
import com.pelvinex.app.vbaagent.R

class OtpCodeFragment : ActionFragment() {

    /**
     * This field is not private and is not assigned in the code shown. It must be set before
     * onViewCreated, or the first read of this lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: OneTimePasswordViewModel
    private lateinit var contactUsText: TextView
    private lateinit var otpInput: TextInputEditText
    private lateinit var continueButton: ProgressButton
    private lateinit var verifyCodeText: TextView
    private lateinit var sendAnotherButton: ProgressButton
    private lateinit var codeInputLayout: VDCATextInputLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getInjected(FeatureComponent::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_otp_enter_code, container, false)
        // Each lookup is asserted non-null, so a layout missing one of these ids fails here with a
        // NullPointerException rather than later.
        contactUsText = root.findViewById<TextView>(R.id.tvOtpContactUs)!!
        otpInput = root.findViewById<TextInputEditText>(R.id.etOtpCode)!!
        continueButton = root.findViewById<ProgressButton>(R.id.btContinue)!!
        verifyCodeText = root.findViewById<TextView>(R.id.tvOtpVerifyCodeText)!!
        sendAnotherButton = root.findViewById<ProgressButton>(R.id.btSendAnotherCode)!!
        codeInputLayout = root.findViewById<VDCATextInputLayout>(R.id.tilOtpCode)!!
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        // The two messages are joined with a newline before formatting, so the customer support
        // string fills whichever placeholder the combined template holds.
        contactUsText.text = String.format(
            getString(R.string.error_having_trouble) + "\n" + getString(R.string.error_contact_us),
            getString(R.string.customer_support)
        )
    }

    private fun observeViewModel() {
        // Every stream is bound to viewLifecycleOwner, so the observers are removed when the view
        // is destroyed and attached again if the view is recreated.
        viewModel.observeUnitEvent().observe(viewLifecycleOwner, Observer(this::onUnitEvent))
        viewModel.observeBlockingInteractionLoading().observe(viewLifecycleOwner, Observer(this::setLoadingVisible))
        // setText fires the TextWatcher from setupListeners, so a code pushed here is also
        // reported back through onCodeChanged.
        viewModel.observeOtpCode().observe(viewLifecycleOwner, Observer { otpInput.setText(it) })
        viewModel.observeCodeStyle().observe(viewLifecycleOwner, Observer(this::applyCodeStyle))
        viewModel.observeCodeError().observe(viewLifecycleOwner, Observer(this::showCodeError))
        viewModel.observeErrorMessage().observe(viewLifecycleOwner, Observer(this::showError))
        viewModel.observeSuccessMessage().observe(viewLifecycleOwner, Observer(this::showSuccess))
        viewModel.observeVerifyCodeText().observe(viewLifecycleOwner, Observer(this::showVerifyText))
        viewModel.observeClearCode().observe(viewLifecycleOwner, Observer(this::clearOnReset))
        viewModel.observePrimaryButtonLoadingState().observe(viewLifecycleOwner, Observer { applyLoadingState(it, true) })
        viewModel.observeSecondaryButtonLoadingState().observe(viewLifecycleOwner, Observer { applyLoadingState(it, false) })
    }

    private fun onUnitEvent(unit: Unit?) {
        // No action is needed for this event.
    }

    /**
     * Swaps the argument order for setLoadingState. The primary flag is true for the primary
     * button stream and false for the secondary one.
     */
    private fun applyLoadingState(loading: Boolean, primary: Boolean) = setLoadingState(primary, loading)


    private fun setupListeners() {
        otpInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Called after every edit with the full current text, not just the changed part.
                viewModel.onCodeChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })


        continueButton.setOnClickListener {
            viewModel.onContinueClicked()
        }

        sendAnotherButton.setOnClickListener {
            viewModel.onSendAnotherCodeClicked()
        }

    }

    private fun applyCodeStyle(onDevice: Boolean?) {
        // Only an explicit false picks the compact style, while true and null both fall to the
        // else branch. For example, null gives 0.5 letter spacing, centred text and a 40sp size.
        when (onDevice == false) {
            true -> {
                otpInput.letterSpacing = 0.0f
                otpInput.gravity = Gravity.START
                // The single-argument textSize setter reads the value as scaled pixels.
                otpInput.textSize = 16.0f
            }

            else -> {
                otpInput.letterSpacing = 0.5f
                otpInput.gravity = Gravity.CENTER_HORIZONTAL
                otpInput.textSize = 40.0f
            }
        }
    }

    private fun showVerifyText(verifyText: String) {
        verifyCodeText.text = verifyText
    }

    private fun clearOnReset(clear: Boolean?) {
        if (clear == true) {
            // Setting null leaves the field empty and triggers the watcher, so onCodeChanged
            // receives an empty string.
            otpInput.text = null
            otpInput.error = null
            otpInput.clearFocus()
        }
    }

    private fun setLoadingVisible(loading: Boolean?) {
        // A null value is ignored. Otherwise the flag and this fragment's root view are handed to
        // ViewUtils.
        loading?.let { ViewUtils.showOrHideKeyboard(view, it) }
    }

    private fun showCodeError(error: String?) {
        // Passing null removes the error from the layout, but focus still moves to the field.
        codeInputLayout.error = error
        otpInput.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        otpInput.requestFocus()
        // The announcement waits 2500 ms, so it comes after the focus event sent just above.
        Handler().postDelayed( { otpInput.announceForAccessibility(error) }, 2500L)
    }

    companion object {

        /**
         * Returns a new instance with no arguments bundle.
         */
        fun create(): OtpCodeFragment = OtpCodeFragment()
    }
}
