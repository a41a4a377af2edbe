/*
 * Error content for display: a title and message that are always present, plus an optional
 * ErrorType and annotated message.
 */
package com.pelvinex.android.vdca.app.mj

import com.pelvinex.android.vdca.app.sheet.AnnotatedText
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.ErrorType

data class ErrorDataModel(
    val title: StringValue,
    val message: StringValue,
    val type: ErrorType? = null,
    val annotatedMessage: AnnotatedText? = null
)
