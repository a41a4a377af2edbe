package com.pelvinex.mobileEnablement.payinstoreui.view

import android.os.Bundle
import com.pelvinex.app.vbaagent.R

/** Asks the user to hold the phone to the terminal again to finish the payment. */
class PayInStoreTapAgainToPayActivity : PayInStoreBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        configureToolbarWithBackButton(getString(R.string.pay_in_store_tap_again_to_pay))
        replaceFragment(PayInStoreTapAgainFragment.newInstance())
    }
}
