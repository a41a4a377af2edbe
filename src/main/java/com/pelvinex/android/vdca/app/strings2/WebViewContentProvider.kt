/*
 * Supplies three WebViewContent items, primary, secondary and tertiary, for display in a web view
 * component.
 */
package com.pelvinex.android.vdca.app.strings2

import com.pelvinex.mobileEnablement.uiComponents.webView.component.WebViewContent

interface WebViewContentProvider {
    fun getPrimaryContent() : WebViewContent
    fun getSecondaryContent() : WebViewContent
    fun getTertiaryContent() : WebViewContent
}
