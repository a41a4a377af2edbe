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
import com.pelvinex.android.vdca.app.events.ResultEvents
import com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature.KoinLocalProvider
import com.pelvinex.mobileEnablement.scenes.CardEligibilityScene
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarScaffold
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarStyle
import com.pelvinex.mobileEnablement.utilities.UserInteractionListener
import org.koin.androidx.compose.getViewModel

@Composable
fun showScreen(
    navigator: DestinationsNavigator,
    viewModel: CardDetailsViewModel = getViewModel(scope = KoinLocalProvider.koinLocal.current?.koin?.scopeRegistry?.rootScope!!),
) {
    val state by viewModel.state.collectAsState(initial = null)
    BackHandler {
        viewModel.onBackPress()
    }
    ResultEvents(viewModel.events())
    state?.let {
        UserInteractionListener.holder.get()?.onUserInteraction()
        TopAppBarScaffold(
            modifier = Modifier.fillMaxWidth()
            .windowInsetsPadding(WindowInsets.statusBars),
            scaffoldState = rememberScaffoldState(),
            style = TopAppBarStyle.createBaseStyle(onNavigateUp = { viewModel.onBackPress() }),
            content = { _ ->
                CardEligibilityScene(
                    state = it
                )
            },
        )
    }

}
