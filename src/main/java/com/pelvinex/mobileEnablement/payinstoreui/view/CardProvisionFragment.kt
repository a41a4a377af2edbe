package com.pelvinex.mobileEnablement.payinstoreui.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.cardpayment.ProvisionCardViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.payinstoreservice.model.CardDetail

/**
 * Provisions a card for paying in store. When the card needs its security code, the user enters
 * it and continues; otherwise provisioning starts at once. A provisioned card ends the activity
 * with RESULT_OK.
 */
class CardProvisionFragment : PayInStoreBaseFragment() {

    private lateinit var viewModel: ProvisionCardViewModel
    private lateinit var cvvInput: EditText
    private lateinit var progressBar: ProgressBar
    private lateinit var continueButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_card_provision, container, false)
        cvvInput = view.requireViewById(R.id.etCvv)
        progressBar = view.requireViewById(R.id.progressBar)
        continueButton = view.requireViewById(R.id.btnContinue)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val requireCvv = requireArguments().getBoolean(ARG_REQUIRE_CVV, true)
        viewModel = ViewModelProvider(this).get(ProvisionCardViewModel::class.java)
        viewModel.setCardDetails(requireArguments().getSerializable(ARG_CARD_DETAIL) as CardDetail?, false)

        viewModel.provisioningState.observe(viewLifecycleOwner) { busy ->
            progressBar.visibility = if (busy) View.VISIBLE else View.GONE
            continueButton.isEnabled = !busy && isCvvComplete()
        }
        viewModel.getCardDetailLive().observe(viewLifecycleOwner) {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
        viewModel.getMessageData().observe(viewLifecycleOwner) { showStatusMessage(StatusMessage.ERROR, it) }
        viewModel.getRefreshEvent().observe(viewLifecycleOwner) { continueButton.isEnabled = isCvvComplete() }

        if (requireCvv) {
            continueButton.isEnabled = false
            cvvInput.doAfterTextChanged { continueButton.isEnabled = isCvvComplete() }
            // the code goes with the provisioning request (the view model hands it to CardProvisioner)
            continueButton.setOnClickListener {
                viewModel.setProvisionTokenId(cvvInput.text.toString())
                viewModel.startCvvVerification()
            }
        } else {
            cvvInput.visibility = View.GONE
            continueButton.visibility = View.GONE
            if (savedInstanceState == null) viewModel.proceedWithCard()
        }
    }

    private fun isCvvComplete(): Boolean =
        cvvInput.visibility != View.VISIBLE || cvvInput.text.length == resources.getInteger(R.integer.cvv_length)

    companion object Factory {
        private const val ARG_CARD_DETAIL = "card_detail"
        private const val ARG_REQUIRE_CVV = "require_cvv"

        fun newInstance(cardDetail: CardDetail, requireCvv: Boolean): CardProvisionFragment {
            return CardProvisionFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_CARD_DETAIL, cardDetail)
                    putBoolean(ARG_REQUIRE_CVV, requireCvv)
                }
            }
        }
    }
}
