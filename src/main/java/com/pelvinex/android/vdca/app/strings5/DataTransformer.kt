package com.pelvinex.android.vdca.app.strings5

/**
 * Holds the text template that [TextLocalizer] fills with the density's text. The template is one of the
 * app's hidden strings, which this tree holds empty, so the template is empty too.
 */
object DataTransformer {
    private val finalData: String = ""

    fun getFinalData(): String = finalData
}
