/*
 * Holds one composable lambda that renders CardAddedScene from a fully hard-coded
 * CardAddedSceneConfig, with no parameters or outside state. The config pairs a card image loaded
 * from a drawable resource with literal English title, subtitle and button text.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.ImageState
import com.pelvinex.mobileEnablement.uiUtil.ImageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsCardAddedSceneKt {
    /**
     * Built once and reused, so each caller gets the same instance.
     */
    internal val lambda_1: @Composable () -> Unit =
        @Composable {
            // The content description comes from a string resource through the StringValue
            // constructor, but the title, subtitle and button label are literals converted with
            // asStringValue. The button's onClick is an empty lambda, so tapping it does nothing.
            CardAddedScene(
                state =
                    CardAddedSceneConfig(
                        cardImage =
                            ImageState(
                                imageType =
                                    ImageType.Resource(
                                        image =
                                            com.pelvinex.mobileEnablement.uiComponents.R.drawable
                                                .ic_vpds_def_card,
                                    ),
                                contentDescription =
                                    StringValue(
                                        com.pelvinex.mobileEnablement.uiComponents.R.string
                                            .content_description_card_art,
                                    ),
                            ),
                        title = "Your account is ready".asStringValue(),
                        subtitle = "Start managing your card safely and securely on the go.".asStringValue(),
                        button =
                            ButtonUiState(
                                label = "Log in".asStringValue(),
                                onClick = {},
                            ),
                    ),
            )
        }
}
