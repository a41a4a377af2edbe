/*
 * Builds a welcome screen inside BasicScene: a top-aligned column with a success icon, a title and
 * a subtitle fills the middle slot, and a full-width primary button fills the bottom slot, all on
 * the theme's primary color. The texts and the button state come from WelcomeSceneConfig, with the
 * texts read through get(). Each element sets testTagsAsResourceId before its testTag so UI tests
 * can find it by resource id.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiUtil.BackgroundMode
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * The opt-in is needed because testTagsAsResourceId, used in every semantics block below, is
 * marked with ExperimentalComposeUiApi.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun WelcomeScene(state: WelcomeSceneConfig) {
    // The bottom slot gets the login button with the fixed tag "btnWelcomeLogin" and a PRIMARY
    // background mode, matching the primary-colored scene background passed below.
    BasicScene(
        middle = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // With Arrangement.Top, nothing pushes the content down, so this fixed 50dp gap
                // sets how far the icon sits below the 12dp padding.
                Spacer(modifier = Modifier.height(50.dp))
                // The icon reuses the title as its content description, so screen readers announce
                // the same text as the heading below it.
                Icon(
                    painter = painterResource(R.drawable.ic_vpds_success_icon),
                    contentDescription = state.title.get(),
                    // Exposes the test tag as a resource id for UI tests
                    modifier = Modifier
                        .semantics { testTagsAsResourceId = true }
                        .testTag("icon")
                )
                Spacer(Modifier.height(24.dp))
                // fillMaxWidth makes the title wrap at the column's width, which is the screen
                // width minus 12dp of padding on each side.
                Text(
                    text = state.title.get(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics { testTagsAsResourceId = true }
                        .testTag("txtWelcomeTitle"),
                    style = MaterialTheme.visaTypography.bigTitle
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The subtitle follows the same tagging pattern as the title, and tests rely on
                // the tag "txtWelcomeSubtitle".
                Text(
                    text = state.subtitle.get(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics { testTagsAsResourceId = true }
                        .testTag("txtWelcomeSubtitle"),
                    style = MaterialTheme.visaTypography.bigSubtitle
                )
            }
        },
        bottom = {
            ButtonUi(
                state.button,
                modifier = Modifier.fillMaxWidth(),
                config = ButtonUiConfig(
                    testTag = "btnWelcomeLogin",
                    buttonStyle = ButtonStyle.PRIMARY,
                    backgroundMode = BackgroundMode.PRIMARY
                )
            )
        },
        backgroundColor = MaterialTheme.colors.primary
    )
}

@Preview
@Composable
fun WelcomeScenePreview() = VisaTheme {
}
