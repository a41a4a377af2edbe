package com.pelvinex.android.vdca.app.strings2

import android.content.Context
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Resolves a string resource and fills in its placeholders: each pair names a placeholder of the
 * text and the value that replaces it.
 */
internal class StringResolver(private val context: Context) : MessageFormatter {

    override fun formatMessage(messageId: Int, vararg params: Pair<String, String>): StringValue {
        var text = context.getString(messageId)
        for ((placeholder, value) in params) {
            text = text.replace(placeholder, value)
        }
        return StringValue(text)
    }
}
