/*
 * Describes one terms tab: its title, the web content TermsScene shows for it, and an optional
 * click callback that defaults to null.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.webView.component.WebViewContent
import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class TermsTab(
    val title: StringValue,
    val content: WebViewContent,
    val onTabClicked: (() -> Unit)? = null
)
