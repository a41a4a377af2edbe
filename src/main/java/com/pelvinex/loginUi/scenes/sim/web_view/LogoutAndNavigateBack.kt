/*
 * Suspending action that chains two model calls in a fixed order.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

import kotlinx.coroutines.CoroutineScope

/**
 * Logs out, then navigates back.
 */
class LogoutAndNavigateBack(
    private val model: SimWebViewViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // logout must finish before navigateBack runs; an exception here skips navigation.
        model.logoutUsecase.logout()
        model.navigateBack()
    }
}
