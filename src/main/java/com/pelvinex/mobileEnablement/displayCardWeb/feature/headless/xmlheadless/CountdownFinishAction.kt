package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless

import kotlinx.coroutines.CoroutineScope

/**
 * Asks the screen to finish its activity by sending the event on the view model's screen event channel.
 */
internal class CountdownFinishAction(
    private val viewModel: ShowCardDetailsViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel._screenEvent.send(ScreenEvent.FinishActivityEvent)
    }
}
