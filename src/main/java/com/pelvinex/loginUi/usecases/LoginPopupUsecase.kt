/*
 * Declares a shared mutable state flow that holds an optional callback taking a StatusMessageSink.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import kotlinx.coroutines.flow.MutableStateFlow

interface LoginPopupUsecase {
    val popUp: MutableStateFlow<((StatusMessageSink) -> Unit)?>
}
