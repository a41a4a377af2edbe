/*
 * Declares a suspend call mapping one text string to another.
 */
package com.pelvinex.android.vdca.app.strings2

internal interface TextTranslator {

    suspend fun translate(text: String): String

}
