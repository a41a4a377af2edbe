/*
 * Shows the identity-verification screen: a view model is fetched from the login flow's Koin root
 * scope with the contacts as parameters, its loading and config flows are collected, and its
 * error, navigation, pop-up and alert-dialog streams are wired to their observers. Back presses
 * and the top bar's action both go to the view model, and content is drawn only once a config has
 * arrived.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.pelvinex.loginUi.scenes.verify_identity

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
import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.quicksettings.observeAlertDialog
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.showLoadingOverlay
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback
import com.pelvinex.android.vdca.app.combine.observeResults
import com.pelvinex.android.vdca.app.combine.showErrorMessage
import com.pelvinex.loginUi.LocalKoinProvider
import com.pelvinex.loginUi.LoginNavGraph
import com.pelvinex.mobileEnablement.scenes.VerifyIdentityScene
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarScaffold
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarStyle
import com.pelvinex.mobileEnablement.utilities.UserInteractionListener
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Throws a NullPointerException when no Koin provider or root scope is available, because of the
 * forced unwrap in the default view model argument.
 */
@LoginNavGraph
@Composable
fun VerifyIdentityScreen(
    contacts: Array<Contact>,
    navigator: DestinationsNavigator,
    // Resolved from the root scope of the login flow's own Koin application
    viewModel: VerifyIdentityViewModel = koinViewModel(
        scope = LocalKoinProvider.current?.koin?.scopeRegistry?.rootScope!!,
        parameters = { parametersOf(contacts) },
    ),
) {
    // Starting with a not-loading state keeps the overlay off until the view model emits.
    val isLoading by viewModel.loadingState.collectAsState(initial = LoadingState2(false))
    // The null initial value means nothing is rendered before the first config emission.
    val config by viewModel.state.collectAsState(initial = null)
    viewModel.errorState.showErrorMessage()
    // Hands the view model a lambda that returns this screen's navigator.
    viewModel.navigator.invokeLatestCallback { navigator }
    viewModel.popUp.observeResults()
    viewModel.alertDialog.observeAlertDialog()

    // Overrides system back so the view model decides what leaving the screen means.
    BackHandler() {
        viewModel.onBackPressed()
    }

    // The user-interaction callback fires on every recomposition while a config is present.
    config?.let { sceneConfig ->
        UserInteractionListener.listener?.onUserInteraction()
        isLoading.showLoadingOverlay(true) {
            TopAppBarScaffold(
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.statusBars),
                scaffoldState = rememberScaffoldState(),
                topAppBarStyle = TopAppBarStyle.createBaseStyle(
                    action = { viewModel.onBackPressed() })
            ) {
                // The scene is built entirely from the latest config emitted by the view model.
                VerifyIdentityScene(sceneConfig)
            }
        }
    }
}
