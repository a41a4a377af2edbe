/*
 * Shows a full-size Android WebView inside Compose for a configured URL or inline data, with a
 * progress indicator drawn over it while a page loads. The WebViewClient sets the loadingVisible
 * flag of the passed state when a page starts and clears it when the page finishes, a load error
 * occurs or a top-level SSL error occurs; reading that flag in composition shows or hides the
 * indicator. Clicked links go through proceedUrl, which sends mailto and tel links to other apps
 * and rewrites PDF links into the Google Docs viewer. The update block applies the same PDF
 * rewrite to the configured URL.
 */
package com.pelvinex.mobileEnablement.uiComponents.webView.component

import android.graphics.Bitmap
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors

object WebViewComponent {

    const val KEY_PDF = ".pdf"
    /**
     * Prefix placed before a PDF URL so that the embedded Google Docs viewer opens the document;
     * the PDF URL is appended as is.
     */
    const val GOOGLE_DOCS_PDF_LOAD_URL = "https://docs.google.com/gview?embedded=true&url="
}

@Composable
internal fun rememberWebViewComponentState(
    isLoadingVisible: Boolean = true
): WebViewComponentState {
    // The flag is keyed on isLoadingVisible, so passing a different initial value resets it.
    // Otherwise it keeps its value across recomposition and across saved-instance restores.
    val loadingVisibleState = rememberSaveable(isLoadingVisible) {
        mutableStateOf(isLoadingVisible)
    }
    return WebViewComponentState(loadingVisibleState)
}

@Composable
internal fun WebViewComponent(
    config: WebViewComponentConfig,
    state: WebViewComponentState = rememberWebViewComponentState()
) {
    // Captured here so the client below can start activities for mailto and tel links.
    val context = LocalContext.current

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // No WebView is created when there is nothing to load. A Content item is always shown,
        // even when its data is empty.
        if (config.content == WebViewContent.Empty
            || (config.content is WebViewContent.Url && config.content.url.isEmpty())
        ) {
            Text("")
        } else {
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = {
                    WebView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                        )
                        webViewClient = object : WebViewClient() {
                            override fun onPageStarted(
                                view: WebView?,
                                url: String?,
                                favIcon: Bitmap?
                            ) {
                                super.onPageStarted(view, url, favIcon)
                                // Every page start shows the indicator again; onPageFinished or an
                                // error hides it.
                                state.loadingVisible = true
                            }

                            override fun onPageFinished(
                                view: WebView?,
                                url: String?
                            ) {
                                super.onPageFinished(view, url)
                                state.loadingVisible = false
                            }

                            @Suppress("OverridingDeprecatedMember")
                            @Deprecated(
                                message = "Deprecated in Java"
                            )
                            // This overload is used on older API levels. Both overloads route
                            // through proceedUrl, so links behave the same on every level.
                            override fun shouldOverrideUrlLoading(
                                view: WebView,
                                url: String?
                            ): Boolean {
                                return proceedUrl(Uri.parse(url))
                            }

                            override fun shouldOverrideUrlLoading(
                                view: WebView,
                                request: WebResourceRequest?
                            ): Boolean {
                                // A null request passes null, which proceedUrl answers with false,
                                // so the WebView handles the navigation itself.
                                return proceedUrl(request?.url)
                            }

                            override fun onReceivedSslError(
                                view: WebView,
                                handler: SslErrorHandler,
                                error: SslError
                            ) {
                                // cancel() stops the load instead of going on past the certificate
                                // error.
                                handler.cancel()
                                // show some feedback to the user.
                                if (view.originalUrl.isNullOrEmpty()
                                    || view.originalUrl == error.url
                                ) {
                                    // This only reacts when the error belongs to the top-level
                                    // page: nothing has loaded yet, or the failing URL is the page
                                    // itself. Errors from other resources are cancelled without
                                    // feedback.
                                    state.loadingVisible = false
                                    (config.content as? WebViewContent.Url)
                                        ?.onErrorAction?.invoke()
                                }
                            }

                            override fun onReceivedError(
                                view: WebView,
                                request: WebResourceRequest,
                                error: WebResourceError
                            ) {
                                super.onReceivedError(view, request, error)
                                // Any resource error hides the indicator, because this override
                                // does not check whether the request is for the main frame.
                                state.loadingVisible = false
                            }

                            // Returns true when the link was handled here and the WebView must not
                            // navigate to it. Returns false to let the WebView load the URL
                            // normally.
                            private fun proceedUrl(url: Uri?): Boolean {
                                // A null Uri gives the string "null" here, but the first branch
                                // returns before that string is used.
                                val urlString = url.toString()
                                when {
                                    url == null -> return false
                                    // ACTION_SENDTO with the mailto Uri opens a mail composer. The
                                    // link is still consumed when no mail app exists.
                                    urlString.startsWith("mailto:") -> {
                                        try {
                                            context.startActivity(
                                                Intent(
                                                    Intent.ACTION_SENDTO,
                                                    url
                                                )
                                            )
                                        } catch (e: ActivityNotFoundException) {
                                            // No app can send mail: nothing opens and the page stays as it is.
                                        }
                                    }

                                    urlString.startsWith("tel:") -> {
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // but does not place the call.
                                        context.startActivity(
                                            Intent(
                                                Intent.ACTION_DIAL,
                                                url
                                            )
                                        )
                                    }

                                    urlString.isNotEmpty() && urlString.contains(".pdf") -> {
                                        // PDFs are shown through the Google Docs viewer unless already wrapped
                                        if (urlString.lastIndexOf(
                                                "https://docs.google.com/gview?embedded=true&url="
                                            ) == -1
                                        ) {
                                            val modifiedUrl =
                                                "https://docs.google.com/gview?embedded=true&url=$urlString"
                                            // Loads the wrapped URL directly; the true returned
                                            // below cancels the original navigation.
                                            this@apply.loadUrl(modifiedUrl)
                                        } else {
                                            // Already a viewer URL, so it is loaded unchanged.
                                            // This keeps the rewrite from repeating forever.
                                            return false
                                        }
                                    }

                                    else -> {
                                        return false
                                    }
                                }
                                // Reached only from the mailto, tel and wrapped-PDF branches.
                                return true
                            }

                        }
                        // The settings are copied from the config once, when the WebView is
                        // created; later changes to these flags do not reach an existing view.
                        settings.apply {
                            javaScriptEnabled = config.isJavaScriptEnabled
                            this.loadWithOverviewMode = config.loadWithOverviewMode
                            this.domStorageEnabled = config.domStorageEnabled
                            this.builtInZoomControls = config.builtInZoomControls
                            this.displayZoomControls = config.displayZoomControls
                            this.useWideViewPort = config.useWideViewPort
                            this.setSupportZoom(config.setSupportZoom)
                        }
                    }
                },
                update = { webView ->
                    when (config.content) {
                        is WebViewContent.Content -> {
                            // Each run of update loads the data again, so the page reloads every
                            // time update runs.
                            webView.loadData(
                                config.content.data,
                                config.content.mimeType,
                                config.content.encoding
                            )
                        }

                        is WebViewContent.Url -> {
                            // Same PDF rewrite as proceedUrl, applied to the configured URL. The
                            // test is a plain substring check, so ".pdf" anywhere in the URL,
                            // including the query, triggers it.
                            val modifiedURL = if (config.content.url.isNotEmpty() && config.content.url.contains(
                                    ".pdf"
                                )
                            ) {
                                if (config.content.url.lastIndexOf(
                                        "https://docs.google.com/gview?embedded=true&url="
                                    ) == -1
                                ) {
                                    "https://docs.google.com/gview?embedded=true&url=${config.content.url}"
                                } else {
                                    config.content.url
                                }
                            } else {
                                config.content.url
                            }
                            // Each run of update reloads the page, and that shows the indicator
                            // again through onPageStarted.
                            webView.loadUrl(modifiedURL)
                        }

                        // Empty never reaches this point, because the outer check shows Text
                        // instead. The branch keeps the when complete over the content types.
                        WebViewContent.Empty -> {
                        }
                    }
                }
            )
            // Read during composition; when the state is backed by the MutableState from
            // rememberWebViewComponentState, changes made in the client callbacks recompose this
            // part.
            if (state.loadingVisible) {
                // An indicator whose state is always refreshing and whose offsets are zero acts
                // only as a spinner, 20dp below the top edge. It does not provide pull-to-refresh.
                SwipeRefreshIndicator(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 20.dp),
                    state = SwipeRefreshState(true),
                    refreshTriggerDistance = 0.dp,
                    backgroundColor = MaterialTheme.visaColors.progressbar.color,
                    contentColor = MaterialTheme.visaColors.progressbar.onColor,
                    refreshingOffset = 0.dp
                )
            }
        }
    }
}


@Preview(
    device = Devices.PIXEL_4,
    showBackground = true,
)
@Composable
fun WebViewComponentPreview() {
    // The theme wraps no content, so the preview shows only the background.
    VisaTheme {
    }
}
