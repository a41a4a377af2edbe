package com.pelvinex.mobileEnablement.payinstoreui.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelvinex.app.vbaagent.R

/** Hosts the pay-in-store success screen at the end of the setup; the title becomes its message. */
class PayInStoreSuccessActivity : PayInStoreBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        if (intent.getBooleanExtra(EXTRA_HIDE_BACK, false)) {
            configureToolbarWithTitleAndNoBackButton("")
        }
        replaceFragment(PayInStoreSuccessFragment.newInstance(intent.getStringExtra(EXTRA_TITLE)))
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_HIDE_BACK = "hide_back"

        fun createIntent(context: Context?, title: String?, hideBackButton: Boolean): Intent {
            return Intent(context, PayInStoreSuccessActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_HIDE_BACK, hideBackButton)
        }
    }
}
