package com.pelvinex.android.vdca.app.cardeligibility2

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.pelvinex.android.vdca.app.activation3.FeatureViewModelFactory
import com.pelvinex.android.vdca.app.activation3.QuestionViewModel
import com.pelvinex.android.vdca.app.navigation.SimpleTextWatcher
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mepfeatureuibase.GlobalStatusFragment
import com.pelvinex.mobileEnablement.cardactivationfeature.CardActivationFeature
import com.pelvinex.mobileEnablement.ui.button.MepProgressButton
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.mobileEnablement.ui.textField.CoreEditText

/**
 * Card activation's first step: the card's number, expiry and security code. The card is checked as its number is
 * typed; Continue fetches its identity questions and hands them, with the card, to the identity check.
 */
class VerifyCardFragment : GlobalStatusFragment() {

    private lateinit var viewModel: QuestionViewModel
    private lateinit var cardNumberEditText: CoreEditText
    private lateinit var expiryEditText: CoreEditText
    private lateinit var securityCodeEditText: CoreEditText
    private lateinit var continueButton: MepProgressButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            viewModel = ViewModelProvider(this, FeatureViewModelFactory(CardActivationFeature.FEATURE_NAME, it.application))
                .get(QuestionViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_mep_card_activation_verify_card, container, false)
        cardNumberEditText = rootView.requireViewById(R.id.edtCardNumber)
        expiryEditText = rootView.requireViewById(R.id.edtExpiry)
        securityCodeEditText = rootView.requireViewById(R.id.edtSecurityCode)
        continueButton = rootView.requireViewById(R.id.btnContinue)

        continueButton.setOnClickListener { viewModel.loadQuestions() }
        continueButton.isEnabled = viewModel.allEmpty
        viewModel.setOnComplete { continueButton.isEnabled = viewModel.allEmpty }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.firstResultLive.observe(viewLifecycleOwner) { it: String? -> cardNumberEditText.onError.invoke(it) }
        viewModel.secondResultLive.observe(viewLifecycleOwner) { it: String? -> expiryEditText.onError.invoke(it) }
        viewModel.thirdResultLive.observe(viewLifecycleOwner) { it: String? -> securityCodeEditText.onError.invoke(it) }
        viewModel.errorLive.observe(viewLifecycleOwner) { it: String? -> showStatusMessage(StatusMessage.ERROR, it ?: "") }
        viewModel.loadingLive.observe(viewLifecycleOwner) { continueButton.setLoadingState(it) }
        viewModel.bundleLive.observe(viewLifecycleOwner) {
            findNavController().navigate(R.id.action_verifyCardFragment_to_verifyIdentityFragment, it)
        }

        cardNumberEditText.setOnFocusChangeListener { _, hasFocus -> viewModel.publishFirstResult(hasFocus) }
        cardNumberEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onTextChanged(s, count)
            }

            override fun afterTextChanged(editable: Editable?) {
                viewModel.setFirstInput(editable.toString())
            }
        })
        expiryEditText.setOnFocusChangeListener { _, hasFocus -> viewModel.publishSecondResult(hasFocus) }
        expiryEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                viewModel.setSecondInput(editable.toString())
            }
        })
        securityCodeEditText.setOnFocusChangeListener { _, hasFocus -> viewModel.publishThirdResult(hasFocus) }
        securityCodeEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                viewModel.setThirdInput(editable.toString())
            }
        })
    }
}
