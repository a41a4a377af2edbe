/*
 * Renders a contact screen with two buttons, contact info and app info, whose states come from the
 * given ContactUsSceneConfig. A preview shows it inside VisaTheme with fixed labels.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.button.component.Button
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.button.component.MultiButtonComponent
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Only the middle slot has content. Both Buttons go into one MultiButtonComponent in list order,
 * contact info first, and share a single config with the TERTIARY style. The bottom slot gets an
 * empty lambda.
 */
@Composable
fun ContactUsScene(state: ContactUsSceneConfig) {
    BasicScene(
        middle = {
            MultiButtonComponent(
                multiButtonUiState = listOf(
                    Button(state = state.contactInfoButton, ButtonUiConfig("tvContactInfo")),
                    Button(state = state.appInfoButton, ButtonUiConfig("tvAppInfo"))
                ),
                config = ButtonUiConfig(
                    buttonStyle = ButtonStyle.TERTIARY
                )
            )
        },
        bottom = {}
    )
}


@Preview
@Composable
fun ContactUsScenePreview() {
    VisaTheme {
        // Fixed labels are wrapped with asStringValue to fit the label field of ButtonUiState.
        ContactUsScene(state = ContactUsSceneConfig(
            contactInfoButton = ButtonUiState(label = "Contact Info".asStringValue()),
            appInfoButton = ButtonUiState(label = "App Info".asStringValue()),
        )
        )
    }
}
