@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.pelvinex.loginUi.scenes.contact_us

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
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.LocalKoinProvider
import com.pelvinex.loginUi.LoginNavGraph
import com.pelvinex.mobileEnablement.scenes.ContactUsScene
import com.pelvinex.mobileEnablement.scenes.ContactUsSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarScaffold
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarStyle
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import org.koin.androidx.compose.koinViewModel

/**
 * Contact-us scene reached from the login screen's menu.
 */
@LoginNavGraph
@Composable
fun ContactUsScreen(
    navigator: DestinationsNavigator,
) {
    val viewModel: ContactUsViewModel = koinViewModel(
        scope = LocalKoinProvider.current?.koin?.scopeRegistry?.rootScope!!
    )
    val state = viewModel.state.collectAsState()
    viewModel.navigator.invokeLatestCallback { navigator }
    BackHandler {
        viewModel.onBackClicked()
    }
    ContactUsScreenInternal(state.value) { viewModel.onBackClicked() }
}

@Composable
internal fun ContactUsScreenInternal(config: ContactUsSceneConfig, onBack: () -> Unit = {}) {
    TopAppBarScaffold(
        modifier = Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.statusBars),
        scaffoldState = rememberScaffoldState(),
        topAppBarStyle = TopAppBarStyle.createBaseStyle(
            title = StringValue(R.string.mep_signin_mep_contact_us),
            action = onBack,
        ),
    ) {
        ContactUsScene(config)
    }
}
