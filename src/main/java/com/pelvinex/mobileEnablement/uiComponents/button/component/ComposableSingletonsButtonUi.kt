/*
 * Holds seven fixed composable lambdas, each of which calls ButtonUi with a ButtonUiState and a
 * ButtonUiConfig built from literal values. No state is shared between them, so they can be
 * invoked independently and in any order. Every label and content description is wrapped through
 * asStringValue before it reaches ButtonUiState, and every onClick is an empty lambda, so clicking
 * does nothing.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import androidx.core.R
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

// Composable content rendering ButtonUi in different styles and states for previews.
object ComposableSingletonsButtonUi {

    /**
     * Enabled and not loading, in PRIMARY style, with an icon taken from the androidx.core
     * drawable resources rather than from the app's own resources.
     */
    internal val lambda_2: @Composable () -> Unit = {
        ButtonUi(
            state = ButtonUiState(
                label = "test".asStringValue(),
                contentDescription = "description".asStringValue(),
                enabled = true,
                loading = false,
                iconResId = R.drawable.notify_panel_notification_icon_bg,
                onClick = {}
            ),
            config = ButtonUiConfig(
                testTag = "ButtonUiPreview",
                buttonStyle = ButtonStyle.PRIMARY
            )
        )
    }

    /**
     * Sets loading to true and passes 0 as iconResId instead of a drawable, so the loading state
     * is shown without any icon resource.
     */
    internal val lambda_3: @Composable () -> Unit = {
        ButtonUi(
            state = ButtonUiState(
                label = "test".asStringValue(),
                contentDescription = "description".asStringValue(),
                enabled = true,
                loading = true,
                iconResId = 0,
                onClick = {}
            ),
            config = ButtonUiConfig(
                testTag = "ButtonUiLoadingPreview",
                buttonStyle = ButtonStyle.PRIMARY
            )
        )
    }

    /**
     * Gets the same state and style arguments as lambda_13 and lambda_14, and only testTag
     * differs. iconResId is omitted here, so ButtonUiState's default value applies.
     */
    internal val lambda_12: @Composable () -> Unit = {
        ButtonUi(
            state = ButtonUiState(
                label = "test".asStringValue(),
                contentDescription = "description".asStringValue(),
                enabled = true,
                loading = false,
                onClick = {}
            ),
            config = ButtonUiConfig(
                testTag = "ButtonUiCustomColorPreview",
                buttonStyle = ButtonStyle.PRIMARY,
            )
        )
    }

    /**
     * Apart from testTag, the arguments match lambda_12 and lambda_14.
     */
    internal val lambda_13: @Composable () -> Unit = {
        ButtonUi(
            state = ButtonUiState(
                label = "test".asStringValue(),
                contentDescription = "description".asStringValue(),
                enabled = true,
                loading = false,
                onClick = {}
            ),
            config = ButtonUiConfig(
                testTag = "ButtonUiCustomShapePreview",
                buttonStyle = ButtonStyle.PRIMARY,
            )
        )
    }

    /**
     * Apart from testTag, the arguments match lambda_12 and lambda_13.
     */
    internal val lambda_14: @Composable () -> Unit = {
        ButtonUi(
            state = ButtonUiState(
                label = "test".asStringValue(),
                contentDescription = "description".asStringValue(),
                enabled = true,
                loading = false,
                onClick = {}
            ),
            config = ButtonUiConfig(
                testTag = "ButtonUiCustomTypographyPreview",
                buttonStyle = ButtonStyle.PRIMARY,
            )
        )
    }

    /**
     * The only case with enabled set to false. Together with SECONDARY style, it covers the
     * disabled look of that style.
     */
    internal val lambda_15: @Composable () -> Unit = {
        ButtonUi(
            state = ButtonUiState(
                label = "test".asStringValue(),
                contentDescription = "description".asStringValue(),
                enabled = false,
                loading = false,
                iconResId = 0,
                onClick = {}
            ),
            config = ButtonUiConfig(
                testTag = "ButtonUiSecondaryPreview",
                buttonStyle = ButtonStyle.SECONDARY
            )
        )
    }

    /**
     * Pairs a short label with a long subtitle under SUBTITLED style and keeps the icon, so the
     * lengthy second line is laid out next to an icon.
     */
    internal val lambda_11: @Composable () -> Unit = {
        ButtonUi(
            state = ButtonUiState(
                label = "This is possibly".asStringValue(),
                subtitle = "This is possibly multiline label which was causing issues on older implementation".asStringValue(),
                contentDescription = "description".asStringValue(),
                enabled = true,
                loading = false,
                iconResId = R.drawable.notify_panel_notification_icon_bg,
                onClick = {}
            ),
            config = ButtonUiConfig(
                testTag = "ButtonUiTernaryLongTextWithIconPreview",
                buttonStyle = ButtonStyle.SUBTITLED
            )
        )
    }
}
