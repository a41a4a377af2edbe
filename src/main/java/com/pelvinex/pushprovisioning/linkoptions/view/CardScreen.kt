package com.pelvinex.pushprovisioning.linkoptions.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.pelvinex.android.vdca.app.androidwallet.PayloadType
import com.pelvinex.android.vdca.app.androidwallet.ProvisionActionFactory
import com.pelvinex.android.vdca.app.androidwallet.VcehProvisioningApi
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning10.PushProvisionViewModel2
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import kotlinx.coroutines.launch

/**
 * Click to Pay (VCEH) setup step of the link card flow: provisions the card to Click to Pay and
 * hands the result to the link card screen's view model (LinkCardOptionsActivity shows it for
 * PushProvisionViewModel2.ProvisionScreen.VcehSetupScreen).
 */
class CardScreen : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val cardId = arguments?.getString(ARG_CARD_ID) ?: return
        val viewModel = ViewModelProvider(requireActivity()).get(PushProvisionViewModel2::class.java)
        lifecycleScope.launch {
            val result = try {
                (ProvisionActionFactory.create(PayloadType.GET_PROVISION_STATUS) as VcehProvisioningApi).provisionVceh(cardId)
            } catch (e: Exception) {
                HttpLogger.log("" + e.message)
                null
            }
            if (result is ApiResult.SuccessResult) {
                PushProvisionViewModel2.dispatch(
                    arrayOf<Any?>(viewModel, ProvisionType.VCEHPushProvision, VPProvisionStatus.AlreadyProvisioned, VPTokenStatus.AlreadyProvisioned),
                    5, 6, System.identityHashCode(viewModel)
                )
            } else {
                viewModel.handleProvisioningStatus(VPProvisionStatus.NotAvailable)
            }
            parentFragmentManager.popBackStack()
        }
    }

    companion object {
        private const val ARG_CARD_ID = "cardId"
        private const val ARG_ACCOUNT_ID = "accountId"
        private const val ARG_OPTION_ID = "optionId"

        fun newInstance(cardId: String, accountId: String?, optionId: String?): CardScreen =
            CardScreen().apply {
                arguments = Bundle().apply {
                    putString(ARG_CARD_ID, cardId)
                    putString(ARG_ACCOUNT_ID, accountId)
                    putString(ARG_OPTION_ID, optionId)
                }
            }
    }
}
