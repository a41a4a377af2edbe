package com.pelvinex.mobileEnablement.displayCardWeb

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Embeds a [android.webkit.WebView] that loads [url] and reports to [listener]
 * through a [VisaSdkWebViewClient].
 *
 * @param url     The URL to load.
 * @param listener Receiver handed to the web view client.
 */
@Composable
fun VisaSdkWebView(modifier: Modifier = Modifier, url: String, listener: VisaWebSdkListener) {
    val context = LocalContext.current

    AndroidView(factory = {
        WebView(context).apply {

            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )

            webViewClient = VisaSdkWebViewClient(this, listener)
            settings.javaScriptEnabled = true
            settings.loadWithOverviewMode = true
            settings.domStorageEnabled = true
            settings.builtInZoomControls = false
            settings.displayZoomControls = false
            settings.useWideViewPort = true
            settings.setSupportZoom(true)          // Support zoom gestures

        }
    }, update = { webView -> webView.loadUrl(url) }, modifier = modifier)
}
