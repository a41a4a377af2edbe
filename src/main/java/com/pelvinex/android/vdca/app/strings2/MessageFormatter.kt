/*
 * Declares formatting a message id with named parameters into a StringValue.
 */
package com.pelvinex.android.vdca.app.strings2

import com.pelvinex.mobileEnablement.uiUtil.StringValue

internal interface MessageFormatter {

    fun formatMessage(messageId: Int, vararg params: Pair<String, String>): StringValue

}
