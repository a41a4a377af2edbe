/*
 * Turns a throwable into display text by delegating the function type to a lambda that passes it
 * to the imported resolver.
 */
package com.pelvinex.android.vdca.app.changeemail

import com.pelvinex.android.vdca.app.strings2.ErrorMessageMapper as ErrorMessageResolver
import com.pelvinex.mobileEnablement.uiUtil.StringValue

internal class ErrorMessageMapper(
    private val stringResources: ErrorMessageResolver
) : (Throwable) -> StringValue by { throwable ->
    stringResources.toStringValue(throwable)
}
