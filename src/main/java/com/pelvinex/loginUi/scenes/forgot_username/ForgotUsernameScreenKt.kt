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
import com.pelvinex.android.vdca.app.compose.LoadingContent
import com.pelvinex.android.vdca.app.compose.LoadingState
import com.pelvinex.android.vdca.app.compose.collectError
import com.pelvinex.android.vdca.app.compose.collectNavigation
import com.pelvinex.android.vdca.app.compose.collectPopUp
import com.pelvinex.loginUi.LocalKoinProvider
import com.pelvinex.loginUi.LoginNavGraph
import com.pelvinex.mobileEnablement.scenes.ForgotEmailScene
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarScaffold
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarStyle
import com.pelvinex.mobileEnablement.utilities.Utilities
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
    val state by viewModel.state.collectAsState(initial = null)
    val loadingState by viewModel.loadingState.collectAsState(initial = LoadingState(false))
    viewModel.navigator.collectNavigation { navigator }
    viewModel.navigatorWithBack.collectNavigation { resultNavigator }
    viewModel.popUp.collectPopUp()
    viewModel.errorState.collectError()
    BackHandler {
        viewModel.onBackClicked()
    }
    state?.let { config ->
        Utilities.getInstance()?.onScreenShown()
        LoadingContent(loadingState) {
            TopAppBarScaffold(
                Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.statusBars),
                rememberScaffoldState(),
                topAppBarStyle = TopAppBarStyle.createBaseStyle(
                    onBackPress = { viewModel.onBackClicked() }
                )
            ) {
                ForgotEmailScene(config)
            }
        }
    }
}
