/*
 * Three content choices as a sealed class: an inline data string with optional MIME type and
 * encoding, a URL, or nothing.
 */
package com.pelvinex.mobileEnablement.uiComponents.webView.component

sealed class WebViewContent {
    data class Content(val data: String, val mimeType: String? = null, val encoding: String? = null) :
        WebViewContent()

    data class Url(val url: String, var onErrorAction: (() -> Unit)? = null) : WebViewContent()

    object Empty : WebViewContent()
}
