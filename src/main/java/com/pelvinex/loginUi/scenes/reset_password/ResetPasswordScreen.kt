@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.pelvinex.loginUi.scenes.reset_password

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.result.ResultBackNavigator
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback
import com.pelvinex.android.vdca.app.combine.observeResults
import com.pelvinex.android.vdca.app.combine.showErrorMessage
import com.pelvinex.android.vdca.app.combine.showLoadingOverlay
import com.pelvinex.android.vdca.app.quicksettings.observeAlertDialog
import com.pelvinex.loginUi.LocalKoinProvider
import com.pelvinex.loginUi.LoginNavGraph
import com.pelvinex.mobileEnablement.scenes.ResetPasswordScene
import org.koin.androidx.compose.koinViewModel

/**
 * Scene where the user sets a new password at the end of the forgot-password flow.
 */
@LoginNavGraph
@Composable
fun ResetPasswordScreen(
    navigator: DestinationsNavigator,
    resultNavigator: ResultBackNavigator<String>,
    viewModel: ResetPasswordViewModel = koinViewModel(
        scope = LocalKoinProvider.current?.koin?.scopeRegistry?.rootScope!!
    ),
) {
    val state = viewModel.state.collectAsState(initial = null)
    val loadingState = viewModel.loadingState.collectAsState(initial = LoadingState2(false))
    BackHandler {
        viewModel.onBackClicked()
    }
    viewModel.errorState.showErrorMessage()
    viewModel.alertDialog.observeAlertDialog()
    viewModel.popUp.observeResults()
    viewModel.navigator.invokeLatestCallback { navigator }
    viewModel.navigatorWithBack.invokeLatestCallback { resultNavigator }
    state.value?.let { config ->
        loadingState.value.showLoadingOverlay(true) {
            ResetPasswordScene(config)
        }
    }
}
