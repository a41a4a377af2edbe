package com.pelvinex.android.vdca.app.cardonfile

import com.pelvinex.android.vdca.app.crash.FeatureCallback
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.menu.CardOnFileState
import com.pelvinex.android.vdca.app.menu.CardOnFileStateFlow
import com.pelvinex.android.vdca.app.merchants.CardOnFileRepository
import com.pelvinex.android.vdca.app.merchants.MerchantsAndPaysFetcher
import com.pelvinex.android.vdca.app.payload5.PaymentInstrument
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionObserver
import com.pelvinex.android.vdca.app.session4.SessionSource
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.session4.VICInitResponse
import com.pelvinex.mobileEnablement.cardonfile.error.VCFErrorHandler
import com.pelvinex.mobileEnablement.cardonfile.model.VCFErrorType
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantsAndPaysRequest
import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario
import com.pelvinex.mobileEnablement.cardonfilefeature.VisaCardOnFileInterface
import com.pelvinex.mobileEnablement.cardonfilefeature.VisaCardOnFileListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The card-on-file feature: starts an SDK session when created; once it is up the card-on-file services get the
 * session's environment and the listener the signed nonce ([InitSuccessCoroutine]), otherwise the listener gets the
 * session's error ([InitFailureCoroutine]). [getMerchantsAndPays] validates the payload ([MerchantsAndPaysCoroutine])
 * and then asks the service for the merchants and their payments.
 */
class CardOnFileClient(
    override val listener: VisaCardOnFileListener,
    val testScenario: VCFTestScenario? = null
) : VisaCardOnFileInterface {

    internal val errorHandler = VCFErrorHandler(SdkFacade.handler.traceId())

    val stateFlow = CardOnFileStateFlow()

    lateinit var paymentInstrument: PaymentInstrument

    /** The session's correlation id; the log lines of this client start with it. */
    val accountId: String
        get() = SdkFacade.handler.traceId()

    private val scope = CoroutineScope(Dispatchers.Main)

    private val observer = object : SessionObserver {
        override fun onSessionStarted(sessionSource: SessionSource, initSessionResponse: VICInitResponse) {
            val handler = SdkFacade.handler
            CardOnFileRepository.initialize(handler.createPaymentConfig(false), handler.accountRepository)
            scope.launch { InitSuccessCoroutine(initSessionResponse, this@CardOnFileClient).runSync(this) }
        }

        override fun onSessionEnded(sessionSource: SessionSource, error: VICError) {
            scope.launch { InitFailureCoroutine(this@CardOnFileClient, error).runSuspend(this) }
        }
    }

    init {
        val session = SdkFacade.createHandler(observer)
        CoroutineScope(Dispatchers.IO).launch { session.refreshSession() }
    }

    /** Back to the start state once the session is up. */
    fun reset() {
        stateFlow.reset()
    }

    /** The callback that takes the outcome of the payload validation of one merchants-and-pays request. */
    fun newEntry(): FeatureCallback = MerchantsAndPaysCallback(this)

    override fun getMerchantsAndPays(request: VCFMerchantsAndPaysRequest) {
        scope.launch { MerchantsAndPaysCoroutine(request, this@CardOnFileClient).runSync(this) }
    }

    suspend fun fetchMerchantsAndPays(request: VCFMerchantsAndPaysRequest) {
        val fetcher = MerchantsAndPaysFetcher(CardOnFileRepository.getEnvironment(), CardOnFileRepository.getConfiguration())
        when (val result = fetcher.fetchMerchantsAndPays(request)) {
            is ApiResult.SuccessResult -> listener.merchantsAndPaysSuccess(this, result.body)
            is ApiResult.ErrorResult -> {
                val error = errorHandler.createCardOnFileError(VCFErrorType.ApiError, result.error)
                stateFlow.dispatch(CardOnFileState.Failure.SessionToken(error.code))
                listener.merchantsAndPaysFailure(this, error)
            }
            else -> HttpLogger.log("$accountId: merchants and pays request gave no result")
        }
    }
}
