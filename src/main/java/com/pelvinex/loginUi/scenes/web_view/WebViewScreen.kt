/*
 * Shows a web page at a given URL below a titled top app bar, as a destination in the login
 * navigation graph. The public screen wraps the URL into a web view config and sends both system
 * back and the top bar action to popping the navigator's back stack. The private composable lays
 * out the scaffold and hosts the web view.
 */
package com.pelvinex.loginUi.scenes.web_view

import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.loginUi.LoginNavGraph
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarScaffold
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarStyle
import com.pelvinex.mobileEnablement.uiComponents.webView.component.WebViewComponent
import com.pelvinex.mobileEnablement.uiComponents.webView.component.WebViewComponentConfig
import com.pelvinex.mobileEnablement.uiComponents.webView.component.WebViewContent
import com.pelvinex.mobileEnablement.uiUtil.StringValue

@Composable
@LoginNavGraph
fun WebViewScreen(
    navigator: DestinationsNavigator,
    url: String,
    @StringRes title: Int
) {
    // Keying remember on navigator keeps one callback across recompositions and rebuilds it only
    // when the navigator changes.
    BackHandler(onBack = remember(navigator) { { navigator.popBackStack() } })

    WebViewScreenInternal(
        config = WebViewComponentConfig(
            content = WebViewContent.Url(url)
        ),
        title = title,
        onBackClicked = remember(navigator) { { navigator.popBackStack() } },
    )
}

/**
 * The default no-op means the top bar action does nothing unless a caller supplies one.
 */
@Composable
private fun WebViewScreenInternal(
    config: WebViewComponentConfig,
    @StringRes title: Int,
    onBackClicked: () -> Unit = {}
) {
    // Status bar inset padding keeps the bar from drawing under the system status bar.
    TopAppBarScaffold(
        modifier = Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.statusBars),
        scaffoldState = rememberScaffoldState(),
        topAppBarStyle = TopAppBarStyle.createBaseStyle(
            title = StringValue(title),
            action = onBackClicked
        )
    ) {
        // The web view fills the scaffold's content slot and loads whatever content the config
        // carries.
        WebViewComponent(
            config = config
        )
    }
}

@Preview
@Composable
private fun WebViewScreenPreview() {
    VisaTheme {
    }
}
