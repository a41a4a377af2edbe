/*
 * Runs a push-provisioning UI flow for card linking and exposes its outcomes as one-shot LiveData
 * events. startFlow builds a listener bound to the host activity, gets a ProvisionStarter for it
 * from ProviderSelector and starts provisioning. The listener launches any intent the provider
 * asks for and forwards results to failureLiveData, which observers read alongside
 * successLiveData.
 */
package com.pelvinex.android.vdca.mainmenu.viewmodel

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.provisioning11.ProvisionCallback
import com.pelvinex.android.vdca.app.provisioning11.ProvisionStarter
import com.pelvinex.pushprovisioning.ProviderSelector
import com.pelvinex.pushprovisioning.model.PushProvisionConfiguration
import com.pelvinex.pushprovisioning.model.ProvisionEvent
import com.pelvinex.pushprovisioning.model.ProvisionResult

class LinkCardViewModel : ViewModel() {
    private val tag: String = LinkCardViewModel::class.java.name

    // Events
    val successLiveData = SingleLiveEvent<ProvisionEvent>()
    val failureLiveData = SingleLiveEvent<ProvisionResult>()

    // UIFlow
    private var flowStarted = false
    private lateinit var flowController: ProvisionStarter
    private lateinit var flowListener: ProvisionCallback
    /**
     * Reports the shouldMonitor value from the latest startFlow call, and false before any call,
     * rather than whether a flow is actually running.
     */
    val isFlowStarted: Boolean
        get() = flowStarted

    fun startFlow(
        hostActivity: Activity,
        configuration: PushProvisionConfiguration,
        shouldMonitor: Boolean = false,
        encryptedData: String? = null,
        sessionId: String? = null
    ) {
        flowStarted = shouldMonitor
        // The listener has to exist before the controller because ProviderSelector builds the
        // controller around it; each call replaces both.
        flowListener = LinkCardUiListener(hostActivity, this)

        flowController = ProviderSelector.createResult(
            flowListener
        )

        flowController.startProvisioning(
            hostActivity,
            configuration,
            encryptedData,
            sessionId
        )
    }

    fun onSuccess(event: ProvisionEvent) {
        ConsoleLogger.logLong(tag, "LinkCardUIFlow Success $event")
        // postValue lets this be called from a background thread, with observers receiving the
        // value on the main thread.
        successLiveData.postValue(event)
    }

    fun onFailure(result: ProvisionResult) {
        ConsoleLogger.logWarning(tag, "LinkCardUIFlow Failure: ${result.code}  ${result.description}")
        failureLiveData.postValue(result)
    }

    private class LinkCardUiListener(
        private val activity: Activity,
        private val viewModel: LinkCardViewModel
    ) : ProvisionCallback {
        override fun onIntent(intent: Intent) {
            activity.startActivityForResult(intent, 2363)
        }

        /**
         * Every result, whatever its code, is logged as a failure and posted to failureLiveData,
         * the same path onFailure takes.
         */
        override fun onResult(result: ProvisionResult) {
            ConsoleLogger.logWarning(viewModel.tag, "LinkCardUIFlow Failure: ${result.code}  ${result.description}")
            viewModel.failureLiveData.postValue(result)
        }
    }
}
