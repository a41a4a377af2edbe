/*
 * Sets out the SIM web view contract: a screen state with URL, title and test flag, and a listener
 * whose methods page script can call. The view model joins loading state, that listener, and flows
 * of welcome and success state.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.pelvinex.android.vdca.app.combine.LoadingStateProvider
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

interface SimWebViewContract {
    data class State(
        val url: String?,
        val screenTitle: StringValue,
        val isTestMode: Boolean
    )

    /**
     * Methods are called by name from the page's script, so their names must stay as they are.
     */
    interface WebViewListener {
        /**
         * On Android, page script can reach only methods marked with JavascriptInterface, and only
         * once the object is added to a WebView.
         */
        @JavascriptInterface
        fun aa(key: String, value: String)

        @JavascriptInterface
        fun ad(message: String)
    }

    interface ViewModel : LoadingStateProvider, WebViewListener {
        val state: Flow<State>
        /**
         * Holds a block that takes a WebView as receiver; the type does not allow null.
         */
        val jsInvocation: MutableStateFlow<WebView.() -> Unit>
        val simWelcomeState: Flow<SimWelcomeState>
        val simSuccessState: Flow<SimSuccessState>
    }
}
