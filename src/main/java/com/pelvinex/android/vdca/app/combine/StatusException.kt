package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * A failure that carries the message to show the user as it is.
 */
class StatusException(val statusMessage: StringValue) : Exception()
