package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.tab.component.TabState
import com.pelvinex.mobileEnablement.uiComponents.tab.component.TabsComponent
import com.pelvinex.mobileEnablement.uiComponents.tab.component.TabsState
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleTextView
import com.pelvinex.mobileEnablement.uiComponents.webView.component.WebViewComponent
import com.pelvinex.mobileEnablement.uiComponents.webView.component.WebViewComponentConfig
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * One tab per TermsTab, each showing its content in a WebViewComponent. The tab title doubles as
 * tabId, so two tabs with the same title get the same id. Every tab uses the test tag
 * "tabLayoutItem".
 */
@Composable
fun TermsScene(state:TermsState) {

    // Scene-level scrolling is turned off here.
    BasicScene(
        title = {
            TitleTextView(
                modifier = Modifier.testTag("textLegalTitle"),
                text = state.title.get(),
            )
        },
        verticalValign = false,
        body = {
            TabsComponent(
                tabState = TabsState(
                    tabs = state.tabs.map { tab ->
                        TabState(
                            tabId = tab.title,
                            title = tab.title,
                            tabView = {
                                WebViewComponent(
                                    state = WebViewComponentConfig(
                                        content = tab.content
                                    )
                                )
                            },
                            testTag = "tabLayoutItem",
                            onClick = tab.onTabClicked
                        )
                    },
                    preCheckedItem = state.preselectedIndex
                )
            )
        },
        isScrollable = false,
        )
}

@Preview
@Composable
fun TermsScenePreview() {
    VisaTheme {
    }
}
