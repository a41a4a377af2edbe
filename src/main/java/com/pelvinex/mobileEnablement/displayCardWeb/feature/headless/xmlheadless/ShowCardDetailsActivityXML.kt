package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.displayCardWeb.VisaSdkWebViewClient
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.MepDisplayCardWebFeatureGateway
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util.AlertDialogEvent
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util.VDCCountDownTimer
import kotlinx.coroutines.launch

/**
 * Shows a card's details that the display-card web SDK (in a hidden web view) returns, for a limited
 * time; the gateway [MepDisplayCardWebFeatureGateway] starts it with the SDK's URL and the card's ids.
 */
class ShowCardDetailsActivityXML : AppCompatActivity() {

    private val viewModel: ShowCardDetailsViewModel by viewModels()

    lateinit var tvCardDetailsTimer: TextView
        private set

    private var timer: VDCCountDownTimer? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.part3_activity_show_card_details)
        tvCardDetailsTimer = requireViewById(R.id.tvCardDetailsTimer)
        val extras = intent.extras
        viewModel.init(
            extras?.getString(MepDisplayCardWebFeatureGateway.INPUT_PAN_GUID),
            extras?.getString(MepDisplayCardWebFeatureGateway.INPUT_USER_GUID),
        )
        val webView = requireViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = VisaSdkWebViewClient(webView, viewModel)
        extras?.getString(MepDisplayCardWebFeatureGateway.INPUT_WEB_SDK_BASE_URL)?.let { webView.loadUrl(it) }

        val collector = ScreenEventCollector(this)
        lifecycleScope.launch { viewModel.screenEvent.collect { collector.invoke(it) } }
        lifecycleScope.launch { viewModel.screenState.collect { render(it) } }
    }

    private fun render(state: ScreenState) {
        if (state is ScreenState.Success) {
            requireViewById<TextView>(R.id.tvCardNumber).text = state.cardDetail.cardNumber
            requireViewById<TextView>(R.id.tvExpiryDate).text =
                state.cardDetail.expiration.month + "/" + state.cardDetail.expiration.year
            requireViewById<TextView>(R.id.tvCvv).text = state.cardDetail.cvv
            startTimer()
        }
    }

    private fun startTimer() {
        timer?.onCancel()
        timer = VDCCountDownTimer(DISPLAY_TIME_MS, TICK_MS, object : VDCCountDownTimer.CountDownTimerCallback {
            override fun onTick(millisUntilFinished: Long) {
                lifecycleScope.launch { CountdownOnTick(viewModel, millisUntilFinished).onTick() }
            }

            override fun onFinish() {
                lifecycleScope.launch { CountdownFinish(viewModel).invoke(this) }
            }
        }).also { it.onStart() }
    }

    /** Shows the error of [type] in a dialog that closes the screen. */
    internal fun createGenericErrorDialog(type: AlertDialogEvent.AlertErrorType) {
        AlertDialog.Builder(this)
            .setMessage(type.error.description)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .show()
    }

    override fun onDestroy() {
        timer?.onCancel()
        super.onDestroy()
    }

    private companion object {
        /** How long the card details stay on screen. */
        const val DISPLAY_TIME_MS = 60_000L
        const val TICK_MS = 1_000L
    }
}
