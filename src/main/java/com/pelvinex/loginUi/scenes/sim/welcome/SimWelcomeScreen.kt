/*
 * Renders the SIM welcome scene from a view model resolved out of the root scope of the Koin
 * instance in LocalKoinProvider, with the screen args passed as parameters. The screen collects
 * the model's state and draws it once a value arrives, observes the model's alert dialog and
 * navigator, and forwards back presses to the model.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.pelvinex.loginUi.scenes.sim.welcome

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.quicksettings.observeAlertDialog
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback
import com.pelvinex.loginUi.LocalKoinProvider
import com.pelvinex.mobileEnablement.scenes.WelcomeSceneConfig
import com.pelvinex.mobileEnablement.scenes.WelcomeScene
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun SimWelcomeScreen(
    args: SimWelcomeContract.Args,
    navigator: DestinationsNavigator,
    // Resolved from the root scope of the login Koin application
    model: SimWelcomeContract.ViewModel = koinViewModel<SimWelcomeViewModel>(
        parameters = { parametersOf(args) },
        scope = LocalKoinProvider.current?.koin?.scopeRegistry?.rootScope!!,
    ),
) {
    // Starting from null means nothing is drawn until the state flow's first emission.
    val state by model.state.collectAsState(initial = null)
    model.alertDialog.observeAlertDialog()
    model.navigator.invokeLatestCallback { navigator }
    // System back is intercepted here, so the model decides what back does.
    BackHandler { model.onBackPressed() }
    // Skips rendering while state is still null.
    state?.let { SimWelcomeScreenInternal(state = it) }
}

@Composable
private fun SimWelcomeScreenInternal(state: WelcomeSceneConfig) {
    // The scene spans the full width and sits at the top start rather than being centred.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        WelcomeScene(state)
    }
}
