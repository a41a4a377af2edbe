package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import androidx.core.R
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

// Composable content rendering ButtonUi in different styles and states for previews.
object `ComposableSingletons$ButtonUiKt` {

    /**
     * Enabled, not loading, with a real drawable from androidx.core, which shows the PRIMARY
     * button with an icon.
     */
    internal val lambda_2: @Composable () -> Unit = {
        ButtonUi(
            buttonUiState = ButtonUiState(
                label = "test".asStringValue(),
                description = "description".asStringValue(),
                enabled = true,
                loading = false,
                icon = R.drawable.notify_panel_notification_icon_bg,
                onClick = {}
            ),
            config = ButtonUiConfig(
                uiTag = "ButtonUiPreview",
                style = ButtonStyle.PRIMARY
            )
        )
    }

    /**
     * Loading with icon 0. Android never assigns 0 as a resource id, so this state has no real
     * drawable.
     */
    internal val lambda_3: @Composable () -> Unit = {
        ButtonUi(
            buttonUiState = ButtonUiState(
                label = "test".asStringValue(),
                description = "description".asStringValue(),
                enabled = true,
                loading = true,
                icon = 0,
                onClick = {}
            ),
            config = ButtonUiConfig(
                uiTag = "ButtonUiLoadingPreview",
                style = ButtonStyle.PRIMARY
            )
        )
    }

    /**
     * No icon is passed here or in the next two previews, so ButtonUiState's default icon applies.
     * These three differ from each other only by uiTag.
     */
    internal val lambda_12: @Composable () -> Unit = {
        ButtonUi(
            buttonUiState = ButtonUiState(
                label = "test".asStringValue(),
                description = "description".asStringValue(),
                enabled = true,
                loading = false,
                onClick = {}
            ),
            config = ButtonUiConfig(
                uiTag = "ButtonUiCustomColorPreview",
                style = ButtonStyle.PRIMARY,
            )
        )
    }

    internal val lambda_13: @Composable () -> Unit = {
        ButtonUi(
            buttonUiState = ButtonUiState(
                label = "test".asStringValue(),
                description = "description".asStringValue(),
                enabled = true,
                loading = false,
                onClick = {}
            ),
            config = ButtonUiConfig(
                uiTag = "ButtonUiCustomShapePreview",
                style = ButtonStyle.PRIMARY,
            )
        )
    }

    internal val lambda_14: @Composable () -> Unit = {
        ButtonUi(
            buttonUiState = ButtonUiState(
                label = "test".asStringValue(),
                description = "description".asStringValue(),
                enabled = true,
                loading = false,
                onClick = {}
            ),
            config = ButtonUiConfig(
                uiTag = "ButtonUiCustomTypographyPreview",
                style = ButtonStyle.PRIMARY,
            )
        )
    }

    /**
     * The only disabled preview, in SECONDARY style, also with icon 0.
     */
    internal val lambda_15: @Composable () -> Unit = {
        ButtonUi(
            buttonUiState = ButtonUiState(
                label = "test".asStringValue(),
                description = "description".asStringValue(),
                enabled = false,
                loading = false,
                icon = 0,
                onClick = {}
            ),
            config = ButtonUiConfig(
                uiTag = "ButtonUiSecondaryPreview",
                style = ButtonStyle.SECONDARY
            )
        )
    }

    /**
     * Label and a long subLabel together, with an icon, in the SUBTITLED style, so the preview
     * shows how the multiline sub-label wraps beside the icon.
     */
    internal val lambda_11: @Composable () -> Unit = {
        ButtonUi(
            buttonUiState = ButtonUiState(
                label = "This is possibly".asStringValue(),
                subLabel = "This is possibly multiline label which was causing issues on older implementation".asStringValue(),
                description = "description".asStringValue(),
                enabled = true,
                loading = false,
                icon = R.drawable.notify_panel_notification_icon_bg,
                onClick = {}
            ),
            config = ButtonUiConfig(
                uiTag = "ButtonUiTernaryLongTextWithIconPreview",
                style = ButtonStyle.SUBTITLED
            )
        )
    }
}
