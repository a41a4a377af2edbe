package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * An error to show as a global status message; [onShown] is called once it has been shown.
 */
data class ErrorState(
    val errorMessage: StringValue,
    val errorTitle: StringValue? = null,
    val onShown: () -> Unit = {},
)
