package com.pelvinex.android.vdca.pushpayments.scantopay

import android.os.Bundle
import android.view.View
import com.pelvinex.android.common.utils.loadCachedDrawable
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vdca.pushpayments.paymentstatus.view.SuccessfulPaymentActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mvisa.sdk.MVisaSDKImpl
import com.pelvinex.mvisa.sdk.models.facade.MVisaConfig
import javax.inject.Inject

/**
 * The scan-to-pay tutorial: "continue" records the tap ([ScanToPayViewModel.startScanTutorial]) and starts the payment
 * with the primary card; the payment's summary opens the successful-payment screen and returns RESULT_OK, its message is
 * shown. "maybe later" records the tap and returns RESULT_CANCELED (as ReceiveMoneyTutorialActivity).
 */
class ScanToPayTutorialActivity : VdcaActivity() {

    @Inject
    internal lateinit var scanToPayViewModel: ScanToPayViewModel

    private lateinit var btPrimaryAction: ProgressButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)

        setContentView(R.layout.activity_scan_to_pay_tutorial)

        btPrimaryAction = findViewById<ProgressButton>(R.id.btPrimaryAction)!!
        btPrimaryAction.setOnClickListener { onContinueClicked() }
        findViewById<View>(R.id.tvMaybeLater)!!.setOnClickListener { onMayBeLaterClicked() }
        scanToPayViewModel.loading.observe(this) { btPrimaryAction.setLoadingState(it == true) }
        scanToPayViewModel.getStatusLiveData().observe(this) { scanToPayViewModel.submitPayment(loadCachedDrawable(it)) }
        scanToPayViewModel.getSummaryLiveData().observe(this) {
            startActivity(SuccessfulPaymentActivity.createIntent(this, it))
            finish()
        }
        scanToPayViewModel.getMessage().observe(this) { showDialogError(it) }
    }

    override fun getScreenName(): ScreenName = ScreenName.SCAN_TO_PAY_TUTORIAL

    fun onContinueClicked() {
        scanToPayViewModel.startScanTutorial()
        setResult(RESULT_OK)
        scanToPayViewModel.startPayment(AppState.getInstance().cache.findPrimaryInstrument().panGuid,
            MVisaSDKImpl.getInstance(this), MVisaConfig.Builder(this), null)
    }

    fun onMayBeLaterClicked() {
        val event = AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.MAYBE_LATER)
            .setScreenName(getScreenName())
            .setFlowName(FlowName.SCAN_TO_PAY)
            .build()
        SessionHolder.register(ButtonTapEvent(event))
        setResult(RESULT_CANCELED)
        finish()
    }
}
