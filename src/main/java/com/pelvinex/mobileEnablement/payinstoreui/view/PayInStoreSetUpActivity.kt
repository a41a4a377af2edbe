package com.pelvinex.mobileEnablement.payinstoreui.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelvinex.app.vbaagent.R
import com.pelvinex.payinstoreservice.model.CardDetail

/** Sets up pay-in-store for one card: hosts [PayInStoreSetupFragment]. */
class PayInStoreSetUpActivity : PayInStoreBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        configureToolbarWithBackButton(getString(R.string.pay_in_store_setup_title))
        val cardDetail = intent.getSerializableExtra(EXTRA_CARD_DETAIL) as CardDetail
        replaceFragment(PayInStoreSetupFragment.newInstance(cardDetail))
    }

    companion object {
        private const val EXTRA_CARD_DETAIL = "card_detail"

        fun createIntent(context: Context, cardDetail: CardDetail): Intent =
            Intent(context, PayInStoreSetUpActivity::class.java).putExtra(EXTRA_CARD_DETAIL, cardDetail)
    }
}
