/*
 * Three login destinations (login OTP, two-factor and forgot-password OTP) all hand their
 * arguments to one private composable, so they share a single screen. That composable gets a
 * LoginOtpViewModel from the login Koin root scope, built with the destination's args, and
 * connects its error, alert-dialog, pop-up and navigation flows to UI side effects. Once state is
 * non-null, it draws the OTP entry scene inside a loading overlay and a top app bar.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.pelvinex.loginUi.scenes.otp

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
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback
import com.pelvinex.android.vdca.app.combine.observeResults
import com.pelvinex.android.vdca.app.combine.showErrorMessage
import com.pelvinex.android.vdca.app.combine.showLoadingOverlay
import com.pelvinex.android.vdca.app.quicksettings.observeAlertDialog
import com.pelvinex.loginUi.LoginNavGraph
import com.pelvinex.loginUi.LocalKoinProvider
import com.pelvinex.mobileEnablement.scenes.EnterLoginOtpScene
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarScaffold
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarStyle
import com.pelvinex.mobileEnablement.utilities.UserInteractionListener
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@LoginNavGraph
@Composable
fun LoginOtpScreen(navigator: DestinationsNavigator, args: LoginOtpArgs) {
    LoginUniversalOtpScreen(navigator, args)
}

@Suppress("unused")
@LoginNavGraph
@Composable
fun LoginTwoFactorScreen(navigator: DestinationsNavigator, args: LoginTwoFactorArgs) {
    LoginUniversalOtpScreen(navigator, args)
}

@Suppress("unused")
@LoginNavGraph
@Composable
fun ForgotPasswordOTPScreen(navigator: DestinationsNavigator, args: ForgotPasswordOtpArgs) {
    LoginUniversalOtpScreen(navigator, args)
}

/**
 * Must run under a LocalKoinProvider that holds a Koin instance, or the non-null assertion throws;
 * parametersOf(args) passes the destination's args to the view model.
 */
@Composable
private fun LoginUniversalOtpScreen(
    navigator: DestinationsNavigator,
    args: LoginUniversalArgs,
    // Resolved from the root scope of the login Koin application
    viewModel: LoginOtpViewModel = koinViewModel(
        scope = LocalKoinProvider.current?.koin?.scopeRegistry?.rootScope!!
    ) { parametersOf(args) },
) {
    // Starts as null, so nothing is drawn until the view model emits its first state.
    val state = viewModel.state.collectAsState(initial = null)
    // The system back gesture goes to the view model, just like the toolbar action below.
    BackHandler {
        viewModel.onBackPressed()
    }
    // The overlay starts hidden until the view model reports loading.
    val loadingState = viewModel.loadingState.collectAsState(initial = LoadingState2(false))
    viewModel.errorState.showErrorMessage()
    viewModel.alertDialog.observeAlertDialog()
    viewModel.popUp.observeResults()
    // The navigator is supplied through a lambda, so the latest callback always gets the current
    // instance.
    viewModel.navigator.invokeLatestCallback { navigator }

    // apply makes the state the receiver, so this in EnterLoginOtpScene is that state.
    state.value?.apply {
        // Runs on every recomposition while the state is non-null.
        UserInteractionListener.listener?.onUserInteraction()
        loadingState.value.showLoadingOverlay(true) {
            TopAppBarScaffold(
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.statusBars),
                rememberScaffoldState(),
                topAppBarStyle = TopAppBarStyle.createBaseStyle(
                    action = {
                        viewModel.onBackPressed()
                    },
                )
            ) {
                EnterLoginOtpScene(this)
            }
        }
    }
}
