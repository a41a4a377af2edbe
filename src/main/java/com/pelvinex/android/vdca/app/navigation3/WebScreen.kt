/*
 * Shows a web page loaded from an item's value inside the app theme, with a top bar whose back
 * action pops navigation back to a fixed route. The WebView is built once by the factory, loads
 * the URL with JavaScript on, and its client records whether it has history to go back to. That
 * flag turns on a back handler that steps back through the web history instead of leaving the
 * screen. PrimarySurface draws an empty full-width surface in the theme's primary color.
 */
package com.pelvinex.android.vdca.app.navigation3

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.navigation2.TopBarScreen
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.lookup.EncodedString as Screen
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun PrimarySurface() {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.visaColors.material.primary
    ) {
    }
}

@Composable
fun showWebScreen(controller: NavController, item: ItemModel){
    VisaTheme {
        // The top bar is laid out above the scaffold, not in its topBar slot
        Column {
            TopBarScreen(
                backClick = { controller.popBackStack(route = Screen.DecoderOne.route(),
                    inclusive = false, saveState = true) },
            )
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = { }
        ) { padding ->
            var webView: WebView? = null
            // True once the web view has a page to go back to
            var backState by remember { mutableStateOf(false) }
            val url = item.value

            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        webViewClient = object : WebViewClient() {
                            override fun onPageStarted(
                                view: WebView,
                                url: String?,
                                favicon: android.graphics.Bitmap?
                            ) {
                                // Checked at every page start: on the first load this is false, so
                                // back goes to the navigation stack; after following a link it
                                // becomes true, so back is kept inside the web view.
                                backState = view.canGoBack()
                            }
                        }
                        settings.javaScriptEnabled = true
                        loadUrl(url.toString())
                        webView = this
                    }
                },
                modifier = Modifier.padding(padding),
                update = { it ->
                    webView = it
                }
            )

            // Enabled only while the web view has history; when disabled, the back press passes to
            // the next handler.
            BackHandler(backState) {
                webView?.goBack()
            }
        }
        }
    }

}
