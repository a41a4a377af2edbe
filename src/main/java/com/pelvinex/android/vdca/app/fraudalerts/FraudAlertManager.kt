/*
 * Runs four fraud-alert service operations (SDK initialization, registration, fetching fraud
 * details and reporting fraud details) and passes each outcome to the caller's callbacks while
 * recording screen states. Every operation follows one pattern: it logs, pushes a pending state
 * into a lazily resolved sink, and hands a dependencies object with an anonymous listener to a
 * SyncController built from this manager and the callbacks. Each listener's success and failure
 * paths post to the main thread, where the sink is updated before the matching settings callback
 * runs. Thrown errors are converted by ErrorMapper.mapError and sent down the failure path.
 */
package com.pelvinex.android.vdca.app.fraudalerts

import com.pelvinex.android.vdca.app.analytics6.SessionConfig
import com.pelvinex.android.vdca.app.analytics6.TextDecoder
import com.pelvinex.android.vdca.app.analytics6.ValueSink
import com.pelvinex.android.vdca.app.bridge.FraudAlertListener as FraudAlertCallbacks
import com.pelvinex.android.vdca.app.bridge.FraudAlertView
import com.pelvinex.android.vdca.app.info.AlertSource
import com.pelvinex.android.vdca.app.info.ScreenState
import com.pelvinex.android.vdca.app.launch.SyncController
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.fraudcallbacks.DetailDependencies
import com.pelvinex.android.vdca.app.fraudcallbacks.FraudActionListener
import com.pelvinex.android.vdca.app.fraudcallbacks.FraudAlertListener
import com.pelvinex.android.vdca.app.fraudcallbacks.FraudDetailsListener
import com.pelvinex.android.vdca.app.fraudcallbacks.FraudUpdateListener
import com.pelvinex.android.vdca.app.fraudcallbacks.ModelDependencies
import com.pelvinex.android.vdca.app.fraudcallbacks.OptionDependencies
import com.pelvinex.android.vdca.app.fraudcallbacks.SourceDependencies
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsResponse
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError as a
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsRequest as g
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAInitResponse as h
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsRequest as i
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsResponse as k
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsResponse as m
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsRequest as n

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements FraudAlertView so the bridge can be built with this instance; every settings callback
 * made here receives this manager as its first argument.
 */
class FraudAlertManager(
    val settings: FraudAlertCallbacks
) : FraudAlertView {

    /**
     * Prefix for every HttpLogger message written by this class.
     */
    val tag = "a"

    /**
     * Created at construction, so it exists before any show call; every request in this class goes
     * out through its send method.
     */
    private val bridge = SyncController(this, settings)

    /**
     * Resolved on first access, which is the first show call because each one starts with
     * store.accept; later calls reuse the same sink.
     */
    private val store: ValueSink<AlertSource> by lazy {
        // Runs once, only on that first resolution, and always before the resolveStore lookup.
        TextDecoder.refresh()
        // The sink is obtained through the indirect dispatcher, keyed on TextDecoder
        SessionConfig.resolveStore(
            arrayOf<Any?>(TextDecoder),
            554130,
            -554130,
            System.identityHashCode(TextDecoder)
        ) as ValueSink<AlertSource>
    }

    override fun showEmptyState() {
        HttpLogger.log("$tag: initializing SDK")
        // Records the start as a Timed state holding wall-clock milliseconds, before the request
        // is sent.
        store.accept(ScreenState.Result2.Timed(System.currentTimeMillis()))
        // SourceDependencies carries only the listener, while the other three operations also pass
        // a request object.
        bridge.send(
            SourceDependencies(
                object : FraudAlertListener {
                    override fun onAlertSuccess(response: h) {
                        HttpLogger.log("$tag: initialization success")
                        // A new main-thread scope is created for each callback, so the sink update
                        // and then the settings call run in that order on the main thread,
                        // whatever thread the bridge reports from.
                        CoroutineScope(Dispatchers.Main).launch {
                            store.accept(ScreenState.Result2.Idle)
                            // The init response is handed to settings.onAlertError, which is the
                            // callback this success path reaches.
                            settings.onAlertError(this@FraudAlertManager, response)
                        }
                    }

                    override fun onAlertFailure(failure: a) {
                        CoroutineScope(Dispatchers.Main).launch {
                            // Only the failure code goes into the state here; the other three
                            // operations also store correlationId and description.
                            store.accept(ScreenState.Result2.Message2(failure.code))
                            settings.onAlertUpdated(this@FraudAlertManager, failure)
                        }
                    }

                    // A thrown error is mapped to the failure type and handled exactly like a
                    // service failure, so the state update and settings.onAlertUpdated still
                    // happen.
                    override fun onError(error: Throwable) {
                        HttpLogger.log("$tag: handled crash while initializing the SDK")
                        onAlertFailure(ErrorMapper.mapError(error))
                    }
                }
            )
        )
    }

    override fun showAlertList(request: g) {
        HttpLogger.log("$tag: registering for fraud alerts")
        // Logout is the pending state for registration; Retry replaces it on success and Account
        // on failure.
        store.accept(ScreenState.Action.Logout)
        bridge.send(
            DetailDependencies(
                request,
                object : FraudUpdateListener {
                    override fun onUpdate(response: k) {
                        HttpLogger.log("$tag: register for fraud alerts success")
                        CoroutineScope(Dispatchers.Main).launch {
                            store.accept(ScreenState.Action.Retry)
                            settings.onAlertFlagged(this@FraudAlertManager, response)
                        }
                    }

                    override fun onUpdateFailure(failure: a) {
                        HttpLogger.log("$tag: register for fraud alerts failure")
                        CoroutineScope(Dispatchers.Main).launch {
                            // Code, correlationId and description are copied from the failure into
                            // the state in that order.
                            store.accept(
                                ScreenState.Action.Account(
                                    failure.code,
                                    failure.correlationId,
                                    failure.description
                                )
                            )
                            settings.onAlertConfirmed(this@FraudAlertManager, failure)
                        }
                    }

                    // Routed through onUpdateFailure, so its failure log line is written right
                    // after this one.
                    override fun onError(error: Throwable) {
                        HttpLogger.log("$tag: handled crash while registering for fraud alerts")
                        onUpdateFailure(ErrorMapper.mapError(error))
                    }
                }
            )
        )
    }

    override fun showAlertDetail(request: i) {
        HttpLogger.log("$tag: getting fraud details")
        // Loading marks the fetch as pending; Empty follows on success and Receipt on failure.
        store.accept(ScreenState.Action.Loading)
        bridge.send(
            OptionDependencies(
                request,
                object : FraudDetailsListener {
                    // The response is nullable and is passed to settings.onDetailsLoaded
                    // unchanged, null included.
                    override fun onDetails(response: VFAGetFraudDetailsResponse?) {
                        HttpLogger.log("$tag: getFraudDetails success")
                        CoroutineScope(Dispatchers.Main).launch {
                            store.accept(ScreenState.Action.Empty)
                            settings.onDetailsLoaded(this@FraudAlertManager, response)
                        }
                    }

                    override fun onDetailsFailure(failure: a) {
                        HttpLogger.log("$tag: getFraudDetails failure")
                        CoroutineScope(Dispatchers.Main).launch {
                            store.accept(
                                ScreenState.Action.Receipt(
                                    failure.code,
                                    failure.correlationId,
                                    failure.description
                                )
                            )
                            settings.onAlertDismissed(this@FraudAlertManager, failure)
                        }
                    }

                    // Mapped errors reuse onDetailsFailure, so settings.onAlertDismissed receives
                    // the mapped failure.
                    override fun onError(error: Throwable) {
                        HttpLogger.log("$tag: handled crash while getting fraud details")
                        onDetailsFailure(ErrorMapper.mapError(error))
                    }
                }
            )
        )
    }

    override fun showAlertStatus(request: n) {
        HttpLogger.log("$tag: reporting fraud details")
        // Reset marks the report as pending; Close follows on success and Transfer on failure.
        store.accept(ScreenState.Action.Reset)
        bridge.send(
            ModelDependencies(
                request,
                object : FraudActionListener {
                    override fun onActionResult(response: m) {
                        HttpLogger.log("$tag: reportFraudDetails success")
                        CoroutineScope(Dispatchers.Main).launch {
                            // Close is recorded before settings.onAlertResolved runs, since both
                            // run in order inside the same coroutine.
                            store.accept(ScreenState.Action.Close)
                            settings.onAlertResolved(this@FraudAlertManager, response)
                        }
                    }

                    override fun onActionFailure(failure: a) {
                        HttpLogger.log("$tag: reportFraudDetails failure")
                        CoroutineScope(Dispatchers.Main).launch {
                            store.accept(
                                ScreenState.Action.Transfer(
                                    failure.code,
                                    failure.correlationId,
                                    failure.description
                                )
                            )
                            settings.onAlertOpened(this@FraudAlertManager, failure)
                        }
                    }

                    // Uses the same mapping as the other operations, ending in
                    // settings.onAlertOpened with a Transfer state.
                    override fun onError(error: Throwable) {
                        HttpLogger.log("$tag: handled crash while reporting fraud details")
                        onActionFailure(ErrorMapper.mapError(error))
                    }
                }
            )
        )
    }
}
