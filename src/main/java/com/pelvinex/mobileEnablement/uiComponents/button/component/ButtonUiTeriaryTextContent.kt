/*
 * Renders the button's label as a single centred, medium-weight text inside the button's row. The
 * string comes from the state, and the line limit, overflow and test tag come from the config.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiUtil.get

class ButtonUiTeriaryTextContent(
    private val state: ButtonUiState,
    private val scope: RowScope,
    private val config: ButtonUiConfig
) {
    @Composable
    operator fun invoke() = Text(
        text = state.label.get(),
        modifier = with(scope) { Modifier.weight(1f, fill = false) }
            .testTag(config.testTag)
            .semantics(mergeDescendants = false, properties = ButtonUiTeriaryTextTestTagSemantics),
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        maxLines = config.maxLines,
        overflow = config.overflow,
        style = MaterialTheme.visaTypography.buttonText)
}
