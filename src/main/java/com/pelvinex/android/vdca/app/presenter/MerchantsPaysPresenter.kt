package com.pelvinex.android.vdca.app.presenter

import android.content.Context
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.merchants.CardOnFileRepository
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionObserver
import com.pelvinex.android.vdca.app.session4.SessionSource
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.session4.VICInitResponse
import com.pelvinex.mobileEnablement.cardonfile.error.VCFErrorHandler
import com.pelvinex.mobileEnablement.cardonfile.model.VCFInitResponse
import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario
import com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view.VCFBaseSpinnerActivity
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.SubscriptionInitListener
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.SubscriptionManager
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.VisaShowMerchantsAndPaysRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The subscription SDK: starts an SDK session when created; once it is up, the card-on-file services
 * get the session's environment and the listener the signed nonce, otherwise the listener gets the
 * session's error. Showing the merchants and payments opens the SDK's loading screen with the nonce.
 */
class MerchantsPaysPresenter(
    private val listener: SubscriptionInitListener,
    private val testScenario: VCFTestScenario? = null
) : SubscriptionManager {

    private var signedNonce: String = ""

    private val observer = object : SessionObserver {
        override fun onSessionStarted(sessionSource: SessionSource, initSessionResponse: VICInitResponse) {
            HttpLogger.log("Subscription SDK initialization success")
            val handler = SdkFacade.handler
            CardOnFileRepository.initialize(handler.createPaymentConfig(false), handler.accountRepository)
            signedNonce = initSessionResponse.signedNonce
            CoroutineScope(Dispatchers.Main).launch {
                listener.onInitResponse(this@MerchantsPaysPresenter, VCFInitResponse(signedNonce))
            }
        }

        override fun onSessionEnded(sessionSource: SessionSource, error: VICError) {
            HttpLogger.log("Subscription SDK initialization failure $error")
            val vcfError = VCFErrorHandler(SdkFacade.handler.traceId()).createCardOnFileError(error)
            CoroutineScope(Dispatchers.Main).launch {
                listener.onInitFailure(this@MerchantsPaysPresenter, vcfError)
            }
        }
    }

    init {
        val session = SdkFacade.createHandler(observer)
        CoroutineScope(Dispatchers.IO).launch { session.refreshSession() }
    }

    override fun showMerchantsAndPays(androidContext: Context, merchantsAndPaysRequest: VisaShowMerchantsAndPaysRequest) {
        VCFBaseSpinnerActivity.start(androidContext, merchantsAndPaysRequest, signedNonce, testScenario)
    }

    override fun release() {
        signedNonce = ""
    }

    override fun getCallback(): SubscriptionInitListener = listener
}
