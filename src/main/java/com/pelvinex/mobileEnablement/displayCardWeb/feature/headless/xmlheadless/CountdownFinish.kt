package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs when the card details countdown timer finishes: starts, in the view model's scope,
 * the action that closes the screen.
 */
internal class CountdownFinish(
    private val viewModel: ShowCardDetailsViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.viewModelScope.launch(block = CountdownFinishAction(viewModel))
    }
}
