/*
 * Draws a labelled checkbox row from a CheckboxUiState and a CheckboxUiConfig, where the whole
 * row, not the checkbox, takes taps and reports the new value through state.onChanged. The
 * config's position puts the label after the checkbox, before it, or nowhere, and may add a
 * weighted spacer between them; renderCheckboxTitle and addCheckBoxTextPadding draw the label and
 * its gap. The error and enabled fields only change the checkbox colours and enabled look, while
 * isSubtitled picks the text style. Three previews show the error, subtitled and disabled looks
 * with the label hidden.
 */
package com.pelvinex.mobileEnablement.uiComponents.checkbox.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 *  Clickable Text supported by SPACE_BETWEEN
 */
@Composable
fun CheckboxUi(
    state: CheckboxUiState,
    modifier: Modifier = Modifier,
    config: CheckboxUiConfig = CheckboxUiConfig()
) {
    // toggleable makes the full-width row one click target with checkbox semantics; a tap calls
    // state.onChanged with the negated state.value, so the caller must write that value back into
    // state for the box to change.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .toggleable(
                value = state.value,
                role = Role.Checkbox,
                onValueChange = state.onChanged
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // END puts the label first, so the checkbox sits at the row's end; GONE matches neither
        // this branch nor the START branch below, leaving only the checkbox.
        if (config.checkboxPosition == CheckboxPosition.END) {
            renderCheckboxTitle(state, config)
            if (config.isSpaceBetween) {
                // The weight takes all leftover width, pushing label and checkbox to opposite
                // edges; this works because the row fills the maximum width.
                Spacer(Modifier.weight(1f))
            }
        }

        // The invisible empty Text uses the same style as the label, giving the box at least one
        // text line of height, and the checkbox is centred over it.
        Box(contentAlignment = Alignment.Center) {
            when (state.isSubtitled) {
                true -> Text(
                    text = "",
                    style = MaterialTheme.typography.subtitle2
                )
                else -> Text(
                    text = "",
                    style = MaterialTheme.visaTypography.hintText
                )
            }

            val value = state.value
            val enabled = state.enabled
            val checkboxTestTag = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag(config.checkboxComponentId ?: "")
            // Passed positionally as the checked box colour, not as the check mark colour.
            val checkColor = MaterialTheme.visaColors.black
            // With no error the unchecked border stays black, the same as the checked box.
            val errorColor = when (state.error) {
                null -> MaterialTheme.visaColors.black
                else -> MaterialTheme.colors.error
            }
            // unchecked box turns to the error color while the state has an error; white check mark
            val checkboxColors = CheckboxDefaults.colors(
                checkColor, errorColor, MaterialTheme.visaColors.white
            )
            // With a null onCheckedChange the checkbox takes no clicks itself, so taps are handled
            // once, by the row's toggleable.
            Checkbox(
                checked = value,
                onCheckedChange = null,
                modifier = checkboxTestTag,
                enabled = enabled,
                colors = checkboxColors
            )
        }

        // START puts the checkbox first and the label after it.
        if (config.checkboxPosition == CheckboxPosition.START) {
            if (config.isSpaceBetween) {
                Spacer(Modifier.weight(1f))
            }
            renderCheckboxTitle(state, config)
        }
    }
}

/**
 * Extends RowScope so the label can use align(CenterVertically), overriding the row's top
 * alignment for the label alone.
 */
@Composable
private fun RowScope.renderCheckboxTitle(state: CheckboxUiState, config: CheckboxUiConfig) {
    when (state.isSubtitled) {
        true -> {
            // Subtitled labels are dimmed by lowering the content alpha for the Text inside, and
            // use subtitle2 instead of hintText.
            CompositionLocalProvider(
                LocalContentAlpha provides ContentAlpha.disabled
            ) {
                Text(
                    text = state.label.get(),
                    modifier = Modifier.testTag("checkbox_text")
                        .semantics { testTagsAsResourceId = true }
                        .align(Alignment.CenterVertically)
                        .addCheckBoxTextPadding(config.checkboxPosition),
                    style = MaterialTheme.typography.subtitle2
                )
            }
        }
        else -> {
            Text(
                text = state.label.get(),
                modifier = Modifier.testTag("checkbox_text")
                    .semantics { testTagsAsResourceId = true }
                    .align(Alignment.CenterVertically)
                    .addCheckBoxTextPadding(config.checkboxPosition),
                style = MaterialTheme.visaTypography.hintText
            )
        }
    }
}

/**
 * Puts a 10dp gap only on the side facing the checkbox: start padding when the checkbox is at
 * START, end padding at END, none otherwise.
 */
private fun Modifier.addCheckBoxTextPadding(checkboxPosition: CheckboxPosition): Modifier =
    this.padding(
        start = if (checkboxPosition == CheckboxPosition.START) 10.dp else 0.dp,
        end = if (checkboxPosition == CheckboxPosition.END) 10.dp else 0.dp
    )

/**
 * The state is built once by remember, with an error set so the unchecked border shows the error
 * colour; GONE hides the label.
 */
@Preview
@Composable
fun CheckboxUiPreview() {
    VisaTheme {
        var checked1 by remember { mutableStateOf(false) }
        val state by remember {
            mutableStateOf<CheckboxUiState>(
                CheckboxUiState(
                    value = checked1,
                    onChanged = { checked1 = it },
                    label = StringValue("Text"),
                    error = CheckboxError(StringValue("error"), type = MessageType.ERROR)

                )
            )
        }
        CheckboxUi(
            state = state,
            config = CheckboxUiConfig(
                checkboxPosition = CheckboxPosition.GONE,
                checkboxComponentId = "sample_component_id"
            ),
        )
    }
}

/**
 * Subtitled with no error; since GONE hides the label, the subtitle2 style only sizes the empty
 * Text beside the checkbox.
 */
@Preview
@Composable
fun SubtitledCheckboxUiPreview() {
    VisaTheme {
        var checked2 by remember { mutableStateOf(false) }
        val state by remember {
            mutableStateOf<CheckboxUiState>(
                CheckboxUiState(
                    value = checked2,
                    onChanged = { checked2 = it },
                    label = StringValue("Text"),
                    isSubtitled = true
                )
            )
        }
        CheckboxUi(
            state = state,
            config = CheckboxUiConfig(
                checkboxPosition = CheckboxPosition.GONE,
                checkboxComponentId = "sample_component_id"
            )
        )
    }
}

/**
 * enabled = false reaches only the Checkbox, which then draws in its disabled colours.
 */
@Preview
@Composable
fun DisabledCheckboxUiPreview() {
    VisaTheme {
        var checked2 by remember { mutableStateOf(false) }
        val state by remember {
            mutableStateOf<CheckboxUiState>(
                CheckboxUiState(
                    value = checked2,
                    onChanged = { checked2 = it },
                    label = StringValue("Text"),
                    isSubtitled = true,
                    enabled = false
                )
            )
        }
        CheckboxUi(
            state = state,
            config = CheckboxUiConfig(
                checkboxPosition = CheckboxPosition.GONE,
                checkboxComponentId = "sample_component_id"
            )
        )
    }
}
