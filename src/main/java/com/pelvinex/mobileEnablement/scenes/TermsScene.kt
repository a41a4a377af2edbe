/*
 * Builds the legal-terms screen from a TermsState. The title StringValue is resolved with get()
 * into a test-tagged TitleTextView at the top of a BasicScene. Each TermsTab is mapped, in list
 * order, to a TabState whose content lambda renders that tab's WebViewContent in a
 * WebViewComponent. The tab's optional onTabClicked callback is forwarded unchanged. TermsState
 * and TermsTab are the plain data holders that feed this function.
 */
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
 * One tab per TermsTab, each showing its content in a WebViewComponent. Every tab uses the test
 * tag "tabLayoutItem".
 */
@Composable
fun TermsScene(state:TermsState) {

    // The TabState list is rebuilt from state.tabs on every recomposition. preselectedIndex goes
    // to TabsState as-is, with no range check against the tab count here, so an empty tabs list
    // still reaches TabsComponent.
    BasicScene(
        top = {
            TitleTextView(
                modifier = Modifier.testTag("textLegalTitle"),
                label = state.title.get(),
            )
        },
        centerMiddle = false,
        middle = {
            TabsComponent(
                state = TabsState(
                    tabs = state.tabs.map { tab ->
                        TabState(
                            name = tab.title,
                            content = {
                                WebViewComponent(
                                    config = WebViewComponentConfig(
                                        content = tab.content
                                    )
                                )
                            },
                            componentId = "tabLayoutItem",
                            onTabClicked = tab.onTabClicked
                        )
                    },
                    preselectedIndex = state.preselectedIndex
                )
            )
        },
        scrollable = false,
        )
}

@Preview
@Composable
fun TermsScenePreview() {
    VisaTheme {
    }
}
