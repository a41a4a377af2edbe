package com.pelvinex.mobileEnablement.payinstoreui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.cardpayment.IdvViewModel
import com.pelvinex.android.vdca.app.cardpayment.VerifyCardViewModel
import com.pelvinex.android.vdca.app.payinstore.RepoHolder
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.payinstorerepo.model.VerifyCardStepPageType

/**
 * Verifies a provisioned card with a one-time code: while a code sent earlier is still valid it
 * asks for that code, otherwise it shows the terms of the card's step-up option, which sends a
 * new code. The OTP screen ends this activity with RESULT_OK once the code is accepted.
 */
class PayInStoreVerifyCardActivity : PayInStoreBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        configureToolbarWithBackButton(getString(R.string.verify_card_title))

        val panGuid = intent.getStringExtra(EXTRA_PAN_GUID).orEmpty()
        ViewModelProvider(this).get(IdvViewModel::class.java).panGuid = panGuid
        val viewModel = ViewModelProvider(this).get(VerifyCardViewModel::class.java)
        viewModel.panGuid = panGuid
        viewModel.pageState.observe(this) { showPage(panGuid, it) }
        if (savedInstanceState == null) viewModel.updatePageState()
    }

    private fun showPage(panGuid: String, page: VerifyCardStepPageType) {
        val repository = RepoHolder.getRepo()
        val tokenId = repository.getTokenId(panGuid)
        val chosenOption = repository.getStepUpOption()
        if (page == VerifyCardStepPageType.OTP && chosenOption != null) {
            replaceFragment(VerifyCardOtpFragment.create(tokenId, chosenOption, REQUEST_VERIFY_CARD))
            return
        }
        val option = repository.getProvisionData(panGuid)?.stepUpOptions?.firstOrNull()
        if (option == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        replaceFragment(PayInStoreTermsFragment.newInstance(tokenId, option))
    }

    companion object {
        private const val EXTRA_PAN_GUID = "pan_guid"
        private const val REQUEST_VERIFY_CARD = 1

        fun createIntent(context: Context?, panGuid: String): Intent {
            return Intent(context, PayInStoreVerifyCardActivity::class.java).putExtra(EXTRA_PAN_GUID, panGuid)
        }
    }
}
