/*
 * Turns each URL string it receives into a web-view screen state and passes that state downstream.
 * Each emit reads the view model's operation type for the title and its sign-in dependency for the
 * test-mode flag, so later changes show up on the next emit.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.SimWebViewOperationType
import com.pelvinex.mobileEnablement.uiUtil.StringValue

import kotlinx.coroutines.flow.FlowCollector

class SimWebViewMappedCollector<T>(
    private val collector: FlowCollector<SimWebViewContract.State>,
    private val viewModel: SimWebViewViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each value must be a String at run time, because any other type fails this cast.
        val initialUrl = value as String
        // The when has no else branch, so a new operation type needs its own title branch here.
        val title = when (viewModel.type.operationType) {
            SimWebViewOperationType.Login -> StringValue(R.string.mep_signin_sim_webview_title_more_information_needed)
            SimWebViewOperationType.NeedUsername -> StringValue(R.string.mep_signin_sim_webview_title_register)
            SimWebViewOperationType.ActivateCard -> StringValue(R.string.mep_signin_sim_webview_title_activate_card)
            SimWebViewOperationType.ForgotPassword -> StringValue(R.string.mep_signin_sim_webview_title_forgot_password)
            SimWebViewOperationType.ForgotUsername -> StringValue(R.string.mep_signin_sim_webview_title_forgot_username)
        }
        val isTestMode = viewModel.signInDependency.isTestMode()
        collector.emit(SimWebViewContract.State(initialUrl, title, isTestMode))
    }
}
