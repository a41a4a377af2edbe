/*
 * Shows the forgot-username screen from a view model resolved in the root Koin scope. The screen
 * collects the view model's state and loading flows and connects its navigation, popup and error
 * streams to this composition. Once a state is present, it draws the scene inside a top-app-bar
 * scaffold under a loading overlay.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.pelvinex.loginUi.scenes.forgot_username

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
import com.ramcosta.composedestinations.result.ResultBackNavigator
import com.pelvinex.android.vdca.app.combine.showLoadingOverlay
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.showErrorMessage
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback
import com.pelvinex.android.vdca.app.combine.observeResults
import com.pelvinex.loginUi.LocalKoinProvider
import com.pelvinex.loginUi.LoginNavGraph
import com.pelvinex.mobileEnablement.scenes.ForgotEmailScene
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarScaffold
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarStyle
import com.pelvinex.mobileEnablement.utilities.UserInteractionListener
import org.koin.androidx.compose.koinViewModel

@LoginNavGraph
@Composable
fun ForgotUsernameScreen(
    navigator: DestinationsNavigator,
    resultNavigator: ResultBackNavigator<String>,
    // Resolved from the root scope of the Koin application provided to the login flow
    viewModel: ForgotUsernameViewModel = koinViewModel(
        scope = LocalKoinProvider.current?.koin?.scopeRegistry?.rootScope!!
    )
) {
    // The initial value is null, so nothing is drawn until the view model emits its first config.
    val state by viewModel.state.collectAsState(initial = null)
    // Starts as not loading, so no overlay appears before the first loading emission.
    val loadingState by viewModel.loadingState.collectAsState(initial = LoadingState2(false))
    // Each callback gets a lambda that returns the navigator from the current composition, rather
    // than the navigator itself.
    viewModel.navigator.invokeLatestCallback { navigator }
    viewModel.navigatorWithBack.invokeLatestCallback { resultNavigator }
    viewModel.popUp.observeResults()
    viewModel.errorState.showErrorMessage()
    // Sends the system back gesture to the same handler as the app bar action, so both back paths
    // behave alike.
    BackHandler {
        viewModel.onBackClicked()
    }
    state?.let { config ->
        UserInteractionListener.listener?.onUserInteraction()
        loadingState.showLoadingOverlay(true) {
            TopAppBarScaffold(
                Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.statusBars),
                rememberScaffoldState(),
                topAppBarStyle = TopAppBarStyle.createBaseStyle(
                    action = { viewModel.onBackClicked() }
                )
            ) {
                // The emitted config is passed to the scene as is.
                ForgotEmailScene(config)
            }
        }
    }
}
