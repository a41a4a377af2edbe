/*
 * Delegates translation to the remote service's fetchSessionValue and returns the string it
 * yields.
 */
package com.pelvinex.android.vdca.app.strings2

import com.pelvinex.android.vdca.app.auth3.RemoteService

internal class TextTranslatorImpl(private val service: RemoteService) : TextTranslator {

    override suspend fun translate(text: String) = service.fetchSessionValue(text)

}
