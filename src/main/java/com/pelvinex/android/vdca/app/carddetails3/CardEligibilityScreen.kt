/*
 * Shows the card eligibility screen. It collects eligibility state from a CardDetailsViewModel and
 * draws nothing until that state is non-null, then wraps CardEligibilityScene in a top app bar
 * scaffold. Both the system back press and the app bar action call cancel on the same view model.
 */
package com.pelvinex.android.vdca.app.carddetails3

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.combine.observeResults
import com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature.koinLocal
import com.pelvinex.mobileEnablement.scenes.CardEligibilityScene
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarScaffold
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarStyle
import com.pelvinex.mobileEnablement.utilities.UserInteractionListener
import org.koin.androidx.compose.getViewModel

/**
 * The default view model comes from the root scope of the Koin instance in koinLocal, and the
 * non-null assertion throws if any link in that chain is null.
 */
@Composable
fun showScreen(
    navigator: DestinationsNavigator,
    viewModel: CardDetailsViewModel = getViewModel(scope = koinLocal.current?.koin?.scopeRegistry?.rootScope!!),
) {
    // With an initial value of null, the first frame renders empty until the flow emits.
    val state by viewModel.cardEligibilityState.collectAsState(initial = null)
    BackHandler {
        viewModel.cancel()
    }
    viewModel.statusEvents.observeResults()
    state?.let {
        // This runs on every recomposition while state is non-null, not once per emission.
        UserInteractionListener.listener?.onUserInteraction()
        TopAppBarScaffold(
            modifier = Modifier.fillMaxWidth()
            .windowInsetsPadding(WindowInsets.statusBars),
            scaffoldState = rememberScaffoldState(),
            topAppBarStyle = TopAppBarStyle.createBaseStyle(action = { viewModel.cancel() }),
            content = { _ ->
                CardEligibilityScene(
                    state = it
                )
            },
        )
    }

}
