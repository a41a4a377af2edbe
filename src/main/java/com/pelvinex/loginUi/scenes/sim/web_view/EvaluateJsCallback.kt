package com.pelvinex.loginUi.scenes.sim.web_view

import android.webkit.WebView
import com.pelvinex.android.vdca.app.combine.ErrorReporterHolder

// Runs the script and reports the value handed back to the callback.
class EvaluateJsCallback(
    private val js: String,
    private val model: SimWebViewViewModel
) : (WebView) -> Unit {
    override fun invoke(view: WebView) {
        view.evaluateJavascript(js) { result ->
            ErrorReporterHolder.getReporter().reportError("${model.TAG} callback: $result", null)
        }
    }
}
