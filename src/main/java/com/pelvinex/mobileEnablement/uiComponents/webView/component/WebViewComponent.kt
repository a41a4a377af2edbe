package com.pelvinex.mobileEnablement.uiComponents.webView.component

object WebViewComponent {

    const val KEY_PDF = ".pdf"
    /**
     * Embedded viewer prefix; a document address is appended after the trailing url= parameter.
     */
    const val GOOGLE_DOCS_PDF_LOAD_URL = "https://docs.google.com/gview?embedded=true&url="
}
