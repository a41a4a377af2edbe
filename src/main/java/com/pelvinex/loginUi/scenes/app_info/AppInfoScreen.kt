@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.pelvinex.loginUi.scenes.app_info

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
import com.pelvinex.mobileEnablement.scenes.AppInfoScene
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarScaffold
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarStyle
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import org.koin.androidx.compose.koinViewModel

/**
 * App information scene (version, device and build details) reached from contact us.
 */
@LoginNavGraph
@Composable
fun AppInfoScreen(
    navigator: DestinationsNavigator,
) {
    val viewModel: AppInfoViewModel = koinViewModel(
        scope = LocalKoinProvider.current?.koin?.scopeRegistry?.rootScope!!
    )
    val state = viewModel.state.collectAsState()
    viewModel.navigator.invokeLatestCallback { navigator }
    BackHandler {
        viewModel.onBackClicked()
    }
    TopAppBarScaffold(
        modifier = Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.statusBars),
        scaffoldState = rememberScaffoldState(),
        topAppBarStyle = TopAppBarStyle.createBaseStyle(
            title = StringValue(R.string.mep_signin_mep_title_appinfo),
            action = { viewModel.onBackClicked() },
        ),
    ) {
        AppInfoScene(state.value)
    }
}
