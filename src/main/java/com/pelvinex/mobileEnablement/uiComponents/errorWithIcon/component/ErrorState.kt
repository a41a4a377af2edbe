/*
 * Error text with an optional spoken description, which defaults to the message, and an optional
 * test tag.
 */
package com.pelvinex.mobileEnablement.uiComponents.errorWithIcon.component

import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class ErrorState(
    val message: StringValue?,
    val contentDescription: StringValue? = message,
    val testTag: String? = null
)
