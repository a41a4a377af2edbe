package com.pelvinex.loginUi.scenes.login

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.result.ResultBackNavigator
import com.pelvinex.android.vdca.app.common.HandleErrorState
import com.pelvinex.android.vdca.app.common.HandleNavigation
import com.pelvinex.android.vdca.app.common.HandlePopUp
import com.pelvinex.android.vdca.app.common.LoadingContent
import com.pelvinex.android.vdca.app.common.LoadingState
import com.pelvinex.android.vdca.app.dialog.HandleAlertDialog
import com.pelvinex.loginUi.LocalKoinProvider
import com.pelvinex.loginUi.LoginNavGraph
import com.pelvinex.mobileEnablement.scenes.LoginScene
import com.pelvinex.mobileEnablement.scenes.LoginSceneConfig
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetComponent
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetState
import org.koin.androidx.compose.koinViewModel

@LoginNavGraph(start = true)
@Composable
fun LoginScreen(
    navigator: DestinationsNavigator,
    resultNavigator: ResultBackNavigator<String>,
    viewModel: LoginContract.ViewModel = koinViewModel<LoginViewModel>(
        scope = LocalKoinProvider.current?.koin?.scopeRegistry?.rootScope!!
    )
) {
    val state = viewModel.state.collectAsState(initial = null)
    val sheetState = viewModel.bottomSheetState.collectAsState(initial = null)

    LaunchedEffect(key1 = Unit, block = {
        viewModel.refresh()
    })

    val loadingState = viewModel.loadingState.collectAsState(initial = LoadingState(false))
    viewModel.errorState.HandleErrorState()
    viewModel.navigator.HandleNavigation { navigator }
    viewModel.alertDialog.HandleAlertDialog()
    viewModel.navigatorWithBack.HandleNavigation { resultNavigator }
    viewModel.popUp.HandlePopUp()
    viewModel.internalPopUp.HandlePopUp()

    BackHandler {
        viewModel.onBackClicked()
    }

    val sceneState = state.value ?: return

    val bottomSheetState = sheetState.value ?: return

    LoginScreenInternal(loadingState = loadingState.value, sceneState, bottomSheetState)
}

@Composable
internal fun LoginScreenInternal(
    loadingState: LoadingState,
    sceneState: LoginSceneConfig,
    bottomSheetState: BottomSheetState) {

    BottomSheetComponent(
        Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.statusBars),
        bottomSheetState
    ) { bottomSheetTrigger ->
        LoadingContent(loadingState) {
            // The forgot button opens the bottom sheet
            LoginScene(
                sceneState.copy(
                    forgotButton = sceneState.forgotButton.copy(onClick = { bottomSheetTrigger() })
                )
            )
        }
    }
}


@Preview
@Composable
private fun LoginScreenPreview() {
    VisaTheme {
        LoginScreenInternal(
            loadingState = LoadingState(false),
            sceneState = LoginSceneConfig(
                config = LoginSceneConfig.Config(allowLogin = true, allowRecoverPass = true, allowRegister = true),
                labels = LoginSceneConfig.Labels(login = "Login", pass = "Password"),
                lastStepConfig = null),
            bottomSheetState = BottomSheetState())
    }
}
