@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.pelvinex.android.vdca.app.enrollotp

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
import com.ramcosta.composedestinations.result.NavResult
import com.ramcosta.composedestinations.result.ResultRecipient
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback
import com.pelvinex.android.vdca.app.combine.observeResults
import com.pelvinex.android.vdca.app.combine.showErrorMessage
import com.pelvinex.android.vdca.app.combine.showLoadingOverlay
import com.pelvinex.android.vdca.app.destinations.ResultDestination
import com.pelvinex.android.vdca.app.quicksettings.observeAlertDialog
import com.pelvinex.enrollUi.localKoinApplication
import com.pelvinex.mobileEnablement.scenes.EnterEnrollOtpScene
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarScaffold
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarStyle
import com.pelvinex.mobileEnablement.utilities.UserInteractionListener
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Enter-code screen of the enrolment. The address chosen on the change-email screen comes back
 * through [resultRecipient] and becomes the address the code is sent to.
 */
@Composable
fun EnrollOtpScreen(
    navigator: DestinationsNavigator,
    resultRecipient: ResultRecipient<ResultDestination, String>,
    args: EnterOtpArgs,
    // Resolved from the root scope of the Koin application provided to the composition
    viewModel: EnterOtpViewModel = koinViewModel(
        scope = localKoinApplication.current?.koin?.scopeRegistry?.rootScope!!
    ) { parametersOf(args) }
) {
    val state by viewModel.state.collectAsState(initial = null)
    val loadingState by viewModel.loadingState.collectAsState(initial = LoadingState2(false))
    resultRecipient.onNavResult { result ->
        if (result is NavResult.Value) viewModel.setCode(result.value)
    }
    BackHandler { viewModel.showBackDialog() }
    viewModel.errorState.showErrorMessage()
    viewModel.alertDialog.observeAlertDialog()
    viewModel.uiActions.observeResults()
    viewModel.navigationRequests.invokeLatestCallback { navigator }

    state?.let { current ->
        UserInteractionListener.listener?.onUserInteraction()
        loadingState.showLoadingOverlay(true) {
            TopAppBarScaffold(
                modifier = Modifier.fillMaxWidth().windowInsetsPadding(WindowInsets.statusBars),
                rememberScaffoldState(),
                topAppBarStyle = TopAppBarStyle.createBaseStyle(action = { viewModel.showBackDialog() })
            ) {
                EnterEnrollOtpScene(current)
            }
        }
    }
}
