/*
 * Defines two composable lambdas. The first shows WebViewComponent on a fixed URL with default
 * settings. The second places the first inside a full-width Surface filled with the theme
 * background color.
 */
package com.pelvinex.mobileEnablement.uiComponents.webView.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val lambda1 = @Composable {
    WebViewComponent(WebViewComponentConfig(content = WebViewContent.Url("http://127.0.0.1")))
}

internal val lambda2 = @Composable {
    Surface(
        Modifier.fillMaxWidth(),
        color = MaterialTheme.colors.background) {
        lambda1()
    }
}
