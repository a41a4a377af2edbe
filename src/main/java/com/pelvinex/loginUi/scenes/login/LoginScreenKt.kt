/*
 * Shows the login scene. LoginScreen resolves a view model from Koin's root scope, triggers one
 * refresh, collects its scene, bottom-sheet and loading flows, and hands the error, navigation,
 * dialog and pop-up streams to observer helpers. It renders nothing until both the scene and the
 * sheet state have emitted. LoginScreenInternal then wraps the scene in a bottom sheet under a
 * loading overlay and rewires the forgot button to open that sheet. A preview renders the internal
 * layer with fixed sample data.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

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
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback
import com.pelvinex.android.vdca.app.combine.observeResults
import com.pelvinex.android.vdca.app.combine.showErrorMessage
import com.pelvinex.android.vdca.app.combine.showLoadingOverlay
import com.pelvinex.android.vdca.app.quicksettings.observeAlertDialog
import com.pelvinex.loginUi.LocalKoinProvider
import com.pelvinex.loginUi.LoginNavGraph
import com.pelvinex.mobileEnablement.scenes.LoginScene
import com.pelvinex.mobileEnablement.scenes.LoginSceneConfig
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetComponent
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetState
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import org.koin.androidx.compose.koinViewModel

/**
 * Start screen of the login navigation graph. The default view model comes from the root scope of
 * the Koin instance in LocalKoinProvider, so a provider must be present or the non-null assertion
 * throws; callers without one must pass a view model.
 */
@LoginNavGraph(start = true)
@Composable
fun LoginScreen(
    navigator: DestinationsNavigator,
    resultNavigator: ResultBackNavigator<String>,
    viewModel: LoginContract.ViewModel = koinViewModel<LoginViewModel>(
        scope = LocalKoinProvider.current?.koin?.scopeRegistry?.rootScope!!
    )
) {
    // Both collections start at null, so the first composition has a value before the flows emit;
    // the early returns below depend on this.
    val state = viewModel.state.collectAsState(initial = null)
    val sheetState = viewModel.bottomSheetState.collectAsState(initial = null)

    // Keyed on Unit, so refresh runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = Unit, block = {
        viewModel.refresh()
    })

    // Defaults to not loading, so no overlay shows before the first emission.
    val loadingState = viewModel.loadingState.collectAsState(initial = LoadingState2(false))
    // These helpers subscribe to the view model's event streams during composition, and the two
    // navigation streams receive this screen's navigators.
    viewModel.errorState.showErrorMessage()
    viewModel.navigator.invokeLatestCallback { navigator }
    viewModel.alertDialog.observeAlertDialog()
    viewModel.navigatorWithBack.invokeLatestCallback { resultNavigator }
    viewModel.popUp.observeResults()
    viewModel.internalPopUp.observeResults()

    // Back presses go to the view model instead of popping the back stack directly.
    BackHandler {
        viewModel.onBackClicked()
    }

    // Returns before rendering while either state is null. The effect, observers and back handler
    // above are already registered, so refresh and back handling still work while the screen is
    // blank.
    val sceneState = state.value ?: return

    val bottomSheetState = sheetState.value ?: return

    LoginScreenInternal(loadingState = loadingState.value, sceneState, bottomSheetState)
}

@Composable
internal fun LoginScreenInternal(
    loadingState: LoadingState2,
    sceneState: LoginSceneConfig,
    bottomSheetState: BottomSheetState) {

    // The content lambda receives a trigger that opens the sheet. Only the forgot button's click
    // is replaced through copy, and the rest of the scene config passes through unchanged.
    BottomSheetComponent(
        Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.statusBars),
        bottomSheetState
    ) { bottomSheetTrigger ->
        loadingState.showLoadingOverlay {
            // The forgot button opens the bottom sheet
            LoginScene(
                sceneState.copy(
                    forgotButton = sceneState.forgotButton.copy(onClick = { bottomSheetTrigger() })
                )
            )
        }
    }
}


/**
 * Calls the internal layer directly, so no view model or Koin setup is needed. It uses fixed
 * labels, a null enroll button and empty lists.
 */
@Preview
@Composable
private fun LoginScreenPreview() {
    VisaTheme {
        LoginScreenInternal(
            loadingState = LoadingState2(false),
            sceneState = LoginSceneConfig(
                logo = null,
                moreButton = ButtonUiState("More".asStringValue()),
                username = InputUiState(label = "Login".asStringValue()),
                password = InputUiState(label = "Password".asStringValue()),
                forgotButton = ButtonUiState("Forgot".asStringValue()),
                signInButton = ButtonUiState("Login".asStringValue()),
                enrollButton = null,
                signupButton = ButtonUiState("Register".asStringValue()),
                menuItems = emptyList()),
            bottomSheetState = BottomSheetState.BottomSheetListState("Cancel".asStringValue(), emptyList()))
    }
}
