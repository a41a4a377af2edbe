package com.pelvinex.android.vdca.directdepositinfo.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.app.vbaagent.R

/** Hosts [DirectDepositInfoFragment] for the card whose instrument id it is started with; it is the fragment's [OtpCancelListener]. */
class DirectDepositInformationActivity : VdcaActivity(), OtpCancelListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        activityComponent.inject(this)
        configureToolbarWithBackButton(getString(R.string.edit_card_options_direct_deposit_information))
        val instrumentId = intent?.getStringExtra(EXTRA_INSTRUMENT_ID)
        if (instrumentId == null) {
            finish()
            return
        }
        if (savedInstanceState == null) {
            loadFragment(DirectDepositInfoFragment.newInstance(instrumentId), false, R.id.fragment_container)
        }
    }

    // the user cancelled the one-time-code check the account numbers sit behind: leave the screen
    override fun onUserCancelOtpVerification() = finish()

    // one of the manage-card screens (the fragment binds its view model with its host's screen name)
    override fun getScreenName() = ScreenName.MANAGE_CARD

    companion object {
        private const val EXTRA_INSTRUMENT_ID = "instrument_id"

        @JvmStatic
        fun createIntent(context: Context, instrumentId: String): Intent =
            Intent(context, DirectDepositInformationActivity::class.java).putExtra(EXTRA_INSTRUMENT_ID, instrumentId)
    }
}
