@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.pelvinex.android.vdca.app.enroll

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
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback
import com.pelvinex.android.vdca.app.combine.observeResults
import com.pelvinex.android.vdca.app.combine.showErrorMessage
import com.pelvinex.android.vdca.app.combine.showLoadingOverlay
import com.pelvinex.enrollUi.localKoinApplication
import com.pelvinex.mobileEnablement.scenes.EnrollUserScene
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarScaffold
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarStyle
import com.pelvinex.mobileEnablement.utilities.UserInteractionListener
import org.koin.androidx.compose.koinViewModel

/** First enrolment screen; leaving it cancels the enrolment. */
@Composable
fun EnrollScreen(
    navigator: DestinationsNavigator,
    // Resolved from the root scope of the Koin application provided to the composition
    viewModel: EnrollViewModel = koinViewModel(
        scope = localKoinApplication.current?.koin?.scopeRegistry?.rootScope!!
    )
) {
    val state by viewModel.state.collectAsState(initial = null)
    val loadingState by viewModel.loadingState.collectAsState(initial = LoadingState2(false))
    BackHandler { viewModel.onBack() }
    viewModel.errorState.showErrorMessage()
    viewModel.pendingActions.observeResults()
    viewModel.navigationActions.invokeLatestCallback { navigator }

    state?.let { current ->
        UserInteractionListener.listener?.onUserInteraction()
        loadingState.showLoadingOverlay(true) {
            TopAppBarScaffold(
                modifier = Modifier.fillMaxWidth().windowInsetsPadding(WindowInsets.statusBars),
                rememberScaffoldState(),
                topAppBarStyle = TopAppBarStyle.createBaseStyle(action = { viewModel.onBack() })
            ) {
                EnrollUserScene(current)
            }
        }
    }
}
