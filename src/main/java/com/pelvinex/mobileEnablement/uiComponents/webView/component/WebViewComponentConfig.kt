/*
 * Pairs the content to show with the WebView settings that WebViewComponent applies when creating
 * the view.
 */
package com.pelvinex.mobileEnablement.uiComponents.webView.component

data class WebViewComponentConfig(
    val content: WebViewContent,
    val isJavaScriptEnabled: Boolean = true,
    val setSupportZoom: Boolean = true,
    val useWideViewPort: Boolean = true,
    val builtInZoomControls: Boolean = false,
    val displayZoomControls: Boolean = false,
    val loadWithOverviewMode: Boolean = true,
    val domStorageEnabled: Boolean = true,
)
