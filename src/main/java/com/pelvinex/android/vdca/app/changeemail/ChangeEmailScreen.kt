/*
 * Composable navigation destination for the change-email flow. It collects the view model's screen
 * state and connects the view model's navigation, result-navigation, alert-dialog and sheet flows
 * to their observers. Once a state exists, it draws the scene inside a top app bar scaffold whose
 * action pops back through the view model.
 */
package com.pelvinex.android.vdca.app.changeemail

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
import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.result.ResultBackNavigator
import com.pelvinex.android.vdca.app.quicksettings.BaseScreenContent
import com.pelvinex.android.vdca.app.quicksettings.observeAlertDialog
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback
import com.pelvinex.android.vdca.app.combine.observeResults
import com.pelvinex.enrollUi.localKoinApplication as LocalKoinApplication
import com.pelvinex.mobileEnablement.scenes.ChangeEmailScene
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarScaffold
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarStyle
import com.pelvinex.mobileEnablement.utilities.UserInteractionListener
import org.koin.androidx.compose.koinViewModel

@Destination
@Composable
fun ChangeEmailScreen(
    navigator: DestinationsNavigator,
    resultNavigator: ResultBackNavigator<String>,
    // Resolved from the root scope of the Koin application provided to the composition
    viewModel: ChangeEmailViewModel = koinViewModel(
        scope = LocalKoinApplication.current?.koin?.scopeRegistry?.rootScope!!
    )
) {
    // Starting from null means nothing is drawn until the view model emits its first state.
    val stateView by viewModel.screenState.collectAsState(initial = null)
    // The lambdas give the view model's navigation and result flows the navigator and result
    // navigator they act on.
    viewModel.navigationAction.invokeLatestCallback { navigator }
    viewModel.alertDialog.observeAlertDialog()
    viewModel.resultNavigationAction.invokeLatestCallback { resultNavigator }
    viewModel.sheetAction.observeResults()

    // With enabled false, this handler does not catch system back presses. In this composable,
    // popBack is reached through the top bar action.
    BackHandler(
        enabled = false,
        onBack = { viewModel.popBack() }
    )

    stateView?.let { currentState ->
        UserInteractionListener.listener?.onUserInteraction()
        BaseScreenContent(viewModel) {
            // The status bar insets keep the app bar below the system status bar.
            val modifier = Modifier.fillMaxWidth().windowInsetsPadding(WindowInsets.statusBars)
            val topAppBarStyle = TopAppBarStyle.createBaseStyle(action = { viewModel.popBack() })
            TopAppBarScaffold(
                modifier = modifier,
                scaffoldState = rememberScaffoldState(),
                topAppBarStyle = topAppBarStyle
            ) {
                ChangeEmailScene(currentState)
            }
        }
    }
}
