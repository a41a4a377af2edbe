/*
 * Contract for converting any Throwable into displayable StringValue text.
 */
package com.pelvinex.android.vdca.app.strings2

import com.pelvinex.mobileEnablement.uiUtil.StringValue

interface ErrorMessageMapper {
    fun toStringValue(e: Throwable): StringValue
}
