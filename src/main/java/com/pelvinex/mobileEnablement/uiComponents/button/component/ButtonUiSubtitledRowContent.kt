/*
 * Lays out a button's label and an optional subtitle as a start-aligned column inside the button's
 * row. Calling the instance emits the column. It must run in a composable within the held
 * RowScope, because the weight modifier comes from that scope. Both texts take their line limit
 * and overflow from the config.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiUtil.get

class ButtonUiSubtitledRowContent(
    private val scope: RowScope,
    private val state: ButtonUiState,
    private val config: ButtonUiConfig
) {
    @Composable
    operator fun invoke() = with(scope) {
        // The weight with fill = false keeps the column within the row space left after unweighted
        // siblings. fillMaxWidth then stretches it across that share, so start alignment holds.
        Column(Modifier.weight(1f, fill = false).fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(
                text = state.label.get(),
                modifier = Modifier
                    .testTag(config.testTag)
                    .semantics(mergeDescendants = false) { testTagsAsResourceId = true },
                textAlign = TextAlign.Start,
                maxLines = config.maxLines,
                overflow = config.overflow,
                style = MaterialTheme.visaTypography.buttonTitle)
            // The 5dp gap is placed even when subtitle is null, so a title-only row still has it
            // below the title.
            Spacer(modifier = Modifier.height(5.dp))
            state.subtitle?.let {
                // Drawn at 80% opacity with the same test tag as the title, so a lookup by that
                // tag matches two nodes when a subtitle is shown.
                Text(
                    text = it.get(),
                    modifier = Modifier
                        .alpha(.8f)
                        .testTag(config.testTag)
                        .semantics(mergeDescendants = false) { testTagsAsResourceId = true },
                    textAlign = TextAlign.Start,
                    maxLines = config.maxLines,
                    overflow = config.overflow,
                    style = MaterialTheme.visaTypography.buttonSubtitle)
            }
        }
    }
}
