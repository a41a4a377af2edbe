@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.pelvinex.loginUi.scenes.forgot_password

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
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
import com.pelvinex.mobileEnablement.scenes.ForgotEmailScene
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarScaffold
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarStyle
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Scene asking the username whose password is to be reset.
 */
@LoginNavGraph
@Composable
fun ForgotPasswordScreen(
    navigator: DestinationsNavigator,
    resultNavigator: ResultBackNavigator<String>,
    args: ForgotPasswordContract.Args,
    viewModel: ForgotPasswordViewModel = koinViewModel(
        scope = LocalKoinProvider.current?.koin?.scopeRegistry?.rootScope!!
    ) { parametersOf(args) },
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
            TopAppBarScaffold(
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.statusBars),
                rememberScaffoldState(),
                topAppBarStyle = TopAppBarStyle.createBaseStyle(
                    action = { viewModel.onBackClicked() },
                ),
            ) {
                ForgotEmailScene(config)
            }
        }
    }
}
