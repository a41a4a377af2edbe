/*
 * Serves the privacy, terms and disclosure strings of a TermsConfig as primary, secondary and
 * tertiary WebViewContent URLs. Each interface method delegates to a matching public getter, which
 * wraps the config string through toUrl.
 */
package com.pelvinex.android.vdca.app.strings2

import android.content.Context
import com.pelvinex.android.vdca.app.auth3.TermsConfig
import com.pelvinex.mobileEnablement.uiComponents.webView.component.WebViewContent

class WebViewContentProviderImpl(private val source: TermsConfig, private val context: Context,
                                 private val enabled: Boolean) : WebViewContentProvider {
    fun getPrimaryUrl() : WebViewContent.Url {
        return source.privacy.toUrl()
    }

    fun getSecondaryUrl() : WebViewContent.Url {
        return source.terms.toUrl()
    }

    fun getTertiaryUrl() : WebViewContent.Url {
        return source.disclosure.toUrl()
    }

    /**
     * Null and empty strings both become Url(""), so callers always get a Url object rather than
     * null.
     */
    private fun String?.toUrl() : WebViewContent.Url {
        return if (!isNullOrEmpty()) {
            WebViewContent.Url(this)
        } else {
            WebViewContent.Url("")
        }
    }

    override fun getPrimaryContent() : WebViewContent {
        return getPrimaryUrl()
    }

    override fun getSecondaryContent() : WebViewContent {
        return getSecondaryUrl()
    }

    override fun getTertiaryContent(): WebViewContent {
        return getTertiaryUrl()
    }
}
