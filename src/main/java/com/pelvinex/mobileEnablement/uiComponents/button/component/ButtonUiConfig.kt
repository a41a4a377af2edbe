/*
 * Holds display settings for a button, and every field has a default, so ButtonUiConfig() gives
 * the PRIMARY style, a LIGHT background, unlimited lines, clipped overflow, underlined text and no
 * test tag, icon position or icon size.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.pelvinex.mobileEnablement.uiUtil.BackgroundMode

data class ButtonUiConfig(
    val testTag: String? = null,
    val maxLines: Int = Int.MAX_VALUE,
    val overflow: TextOverflow = TextOverflow.Clip,
    val buttonStyle: ButtonStyle = ButtonStyle.PRIMARY,
    val backgroundMode: BackgroundMode = BackgroundMode.LIGHT,
    val iconPosition: Position? = null,
    val iconSize: Dp? = null,
    val underlineText: Boolean = true,
)
