@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.pelvinex.loginUi.scenes.change_password

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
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
 * Scene where a signed-in user must choose a new password.
 */
@LoginNavGraph
@Composable
fun ChangePasswordScreen(
    navigator: DestinationsNavigator,
    @Suppress("UNUSED_PARAMETER") args: ChangePasswordArgs,
    viewModel: ChangePasswordViewModel = koinViewModel(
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
    state.value?.let { config ->
        loadingState.value.showLoadingOverlay(true) {
            ResetPasswordScene(config)
        }
    }
}
