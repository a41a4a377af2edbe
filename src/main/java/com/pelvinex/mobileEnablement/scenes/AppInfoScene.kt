/*
 * Renders an app-information screen from an AppInfoSceneConfig: a heading with the app name, then
 * a vertical list of title/subtitle rows covering version, device mode, OS version, enrolled
 * email, build type, branch, git hashes and correlation id. Data flows one way: the caller builds
 * the config, and AppInfoScene passes each row's state to TitleSubtitleTextUi along with a fixed
 * pair of component IDs. Version and enrolled email are optional and drop out when null. The
 * preview fills every field with placeholder text so that all rows show.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleSubtitleTextUiConfig
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleSubtitleTextUi
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleSubtitleTextUiState
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleTextView
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * The function holds no state of its own, so any change on screen must arrive as a new
 * AppInfoSceneConfig from the caller, which triggers recomposition.
 */
@Composable
fun AppInfoScene(state: AppInfoSceneConfig) {
    // BasicScene gets three slot lambdas in order: the first is named top, the second holds the
    // row list, and the third is empty, so that slot renders nothing.
    BasicScene(
        top = {
            TitleTextView(
                label = state.appName.get(),
                modifier = Modifier.testTag("tvApplicationName")
            )
        },
        {
            // Rows stack from the top and line up on the start edge rather than being centred.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // When version is null the let block is skipped, and both the row and its 12dp gap
                // disappear, leaving deviceMode as the first row.
                state.version?.let {
                    // Config is passed by position after the named state and modifier arguments,
                    // which Kotlin accepts only because config is the third parameter; reordering
                    // TitleSubtitleTextUi's parameters would break these calls.
                    TitleSubtitleTextUi(
                        state = it,
                        modifier = Modifier.padding(bottom = 12.dp),
                        TitleSubtitleTextUiConfig(
                            titleComponentId = "appInfoVersionTitle",
                            subtitleComponentId = "appInfoVersionSubtitle"
                        )
                    )
                }
                // deviceMode is passed directly where the optional rows pass a non-null it, so
                // this field must already be a non-null state, and the row always renders.
                TitleSubtitleTextUi(
                    state = state.deviceMode,
                    modifier = Modifier.padding(bottom = 12.dp),
                    TitleSubtitleTextUiConfig(
                        titleComponentId = "appInfoDeviceModeTitle",
                        subtitleComponentId = "appInfoDeviceModeSubtitle"
                    )
                )
                TitleSubtitleTextUi(
                    state = state.osVersion,
                    modifier = Modifier.padding(bottom = 12.dp),
                    TitleSubtitleTextUiConfig(
                        titleComponentId = "appInfoOsVersionTitle",
                        subtitleComponentId = "appInfoOsVersionSubtitle"
                    )
                )
                // Same optional pattern as version: a null email address removes this row and its
                // spacing.
                state.enrolledEmailAddress?.let {
                    TitleSubtitleTextUi(
                        state = it,
                        modifier = Modifier.padding(bottom = 12.dp),
                        TitleSubtitleTextUiConfig(
                            titleComponentId = "appInfoEnrolledEmailAddressTitle",
                            subtitleComponentId = "appInfoEnrolledEmailAddressSubtitle"
                        )
                    )
                }
                // isDebug holds a title/subtitle state, not a Boolean, and its component IDs use
                // the DebugOrRelease naming.
                TitleSubtitleTextUi(
                    state = state.isDebug,
                    modifier = Modifier.padding(bottom = 12.dp),
                    TitleSubtitleTextUiConfig(
                        titleComponentId = "appInfoDebugOrReleaseTitle",
                        subtitleComponentId = "appInfoDebugOrReleaseSubtitle"
                    )
                )
                TitleSubtitleTextUi(
                    state = state.appBranch,
                    modifier = Modifier.padding(bottom = 12.dp),
                    TitleSubtitleTextUiConfig(
                        titleComponentId = "appInfoAppBranchTitle",
                        subtitleComponentId = "appInfoAppBranchSubtitle"
                    )
                )
                // Any lookup of this row's title or subtitle must use these ID strings exactly as
                // written, because each row's pair is unique within this screen.
                TitleSubtitleTextUi(
                    state = state.appGitHash,
                    modifier = Modifier.padding(bottom = 12.dp),
                    TitleSubtitleTextUiConfig(
                        titleComponentId = "appInfoAppGitHasTitle",
                        subtitleComponentId = "appInfoAppGitHashSubtitle"
                    )
                )
                TitleSubtitleTextUi(
                    state = state.issuerConfigGitHash,
                    modifier = Modifier.padding(bottom = 12.dp),
                    TitleSubtitleTextUiConfig(
                        titleComponentId = "appInfoIssuerGitHashTitle",
                        subtitleComponentId = "appInfoIssuerGitHashSubtitle"
                    )
                )
                // As the last row it gets no padding modifier, so no gap follows it; a row added
                // below would need this one to take the 12dp bottom padding to keep the spacing
                // even.
                TitleSubtitleTextUi(
                    state = state.correlationId,
                    config = TitleSubtitleTextUiConfig(
                        titleComponentId = "appInfoCorrelationIdTitle",
                        subtitleComponentId = "appInfoCorrelationIdSubtitle"
                    )
                )
            }
        },
        { }
    )
}

/**
 * Preview only: it sets both nullable fields, so all nine rows and the heading appear.
 */
@Preview
@Composable
fun AppInfoScenePreview() {
    // Each title and subtitle repeats its field's own name as placeholder text, so every row in
    // the preview can be matched to the config field that feeds it.
    AppInfoScene(
        state = AppInfoSceneConfig(
            appName = "App Name".asStringValue(),
            version = TitleSubtitleTextUiState(title = "version".asStringValue(), subtitle = "version".asStringValue()),
            deviceMode = TitleSubtitleTextUiState(
                title = "deviceMode".asStringValue(),
                subtitle = "deviceMode".asStringValue()
            ),
            osVersion = TitleSubtitleTextUiState(
                title = "osVersion".asStringValue(),
                subtitle = "osVersion".asStringValue()
            ),
            enrolledEmailAddress = TitleSubtitleTextUiState(
                title = "enrolledEmailAddress".asStringValue(),
                subtitle = "enrolledEmailAddress".asStringValue()
            ),
            isDebug = TitleSubtitleTextUiState(
                title = "debugOrRelease".asStringValue(),
                subtitle = "debugOrRelease".asStringValue()
            ),
            appBranch = TitleSubtitleTextUiState(
                title = "appBranch".asStringValue(),
                subtitle = "appBranch".asStringValue()
            ),
            appGitHash = TitleSubtitleTextUiState(
                title = "appGitHash".asStringValue(),
                subtitle = "appGitHash".asStringValue()
            ),
            issuerConfigGitHash = TitleSubtitleTextUiState(
                title = "issuerConfigGitHash".asStringValue(),
                subtitle = "issuerConfigGitHash".asStringValue()
            ),
            correlationId = TitleSubtitleTextUiState(
                title = "correlationId".asStringValue(),
                subtitle = "correlationId".asStringValue()
            )
        )
    )
}
