/*
 * Contract for a suspending step that may place a status-message callback into the popup flow.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import kotlinx.coroutines.flow.MutableStateFlow

interface LoginLandingResolutionUsecase {
    suspend fun resolve(popup: MutableStateFlow<((StatusMessageSink) -> Unit)?>)
}
