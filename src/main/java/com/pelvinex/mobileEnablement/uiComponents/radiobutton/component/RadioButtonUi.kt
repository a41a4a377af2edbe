/*
 * Draws one selectable option as an outlined button holding a radio dot, a title and an optional
 * subtitle, all read from a RadioButtonUiState. A press anywhere on the button calls state.onClick
 * with state.original. The inner RadioButton has no handler of its own and only shows isSelected.
 * Selection thickens the border from 1dp to 2dp and swaps the background. The config's test tag
 * goes on the button, the title and the subtitle, each exposed as a resource id.
 */
package com.pelvinex.mobileEnablement.uiComponents.radiobutton.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.theme.visa_theme.visaShapes
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * T is the type of state.original, so the caller's onClick gets back the value tied to this
 * option.
 */
@Composable
public fun <T> RadioButtonUi(
	state: RadioButtonUiState<T>,
	modifier: Modifier = Modifier,
	config: RadioButtonUiConfig = RadioButtonUiConfig(),
) {
	// The 16dp bottom padding is added after the caller's modifier, so stacked options keep a gap
	// inside whatever size the caller sets.
	Column(
		modifier
			.padding(bottom = 16.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {
		// The whole button is the click target; when state.enabled is false it takes the
		// radioButton disabled colours and ignores presses.
		OutlinedButton(
			onClick = { state.onClick(state.original) },
			modifier = Modifier
				.defaultMinSize(minWidth = 70.dp, minHeight = 70.dp)
				.testTag(config.testTag)
				.semantics(mergeDescendants = false) { testTagsAsResourceId = true },
			enabled = state.enabled,
			shape = MaterialTheme.visaShapes.newBasicElementShape,
			border = BorderStroke(
				if (state.isSelected) 2.dp
				else 1.dp,
				MaterialTheme.visaColors.radioButton.active.color
			),
			colors = ButtonDefaults.buttonColors(
				backgroundColor = if (state.isSelected) {
					// At 1% alpha the selected background is only a faint tint of the radio
					// colour, so the thicker border carries most of the cue.
					MaterialTheme.visaColors.radioButton.active.color.copy(alpha = 0.01f)
				} else {
					// The unselected background takes the primaryButton palette's onColor, not the
					// radioButton palette.
					MaterialTheme.visaColors.primaryButton.active.onColor
				},
				contentColor = MaterialTheme.visaColors.radioButton.active.onColor,
				disabledBackgroundColor = MaterialTheme.visaColors.radioButton.disabled.color,
				disabledContentColor = MaterialTheme.visaColors.radioButton.disabled.onColor,
			),
			contentPadding = PaddingValues(
				start = 20.dp,
				top = 12.dp,
				end = 20.dp,
				bottom = 12.dp
			),
		) {
			Row(
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.Top
			) {
				// Centre alignment inside this box keeps the radio dot level with the first title
				// line, which the Row's Top alignment alone would not do.
				Box(
					contentAlignment = Alignment.Center
				) {
					// Empty text gives the box the height of a title line
					Text(
						text = "",
						style = MaterialTheme.visaTypography.buttonTitle,
						textAlign = androidx.compose.ui.text.style.TextAlign.Start,
					)
					// With onClick null the dot takes no input of its own, and because both
					// colours are the same only the filled centre marks selection.
					RadioButton(
						selected = state.isSelected,
						onClick = null,
						colors = RadioButtonDefaults.colors(
							selectedColor = MaterialTheme.visaColors.radioButton.active.color,
							unselectedColor = MaterialTheme.visaColors.radioButton.active.color
						),
					)
				}
				Spacer(modifier = Modifier.width(13.dp))
				// weight with fill false plus fillMaxWidth takes at most the width left after the
				// dot, so long labels wrap instead of widening the button.
				Column(
					modifier = Modifier
						.weight(1f, false)
						.fillMaxWidth(),
					verticalArrangement = Arrangement.Top,
					horizontalAlignment = Alignment.Start
				) {
					Text(
						text = state.label.get(),
						modifier = Modifier
							.testTag(config.testTag)
							.semantics(mergeDescendants = false) { testTagsAsResourceId = true },
						style = MaterialTheme.visaTypography.buttonTitle,
						textAlign = androidx.compose.ui.text.style.TextAlign.Start,
					)
					// This gap is added even when there is no subtitle.
					Spacer(modifier = Modifier.height(5.dp))
					// The subtitle appears only when non-null, drawn at 80% opacity with a fixed
					// 20sp line height.
					if (state.subtitle != null) Text(
						text = state.subtitle.get(),
						modifier = Modifier
							.alpha(0.8f)
							.testTag(config.testTag)
							.semantics(mergeDescendants = false) { testTagsAsResourceId = true },
						lineHeight = 20.sp,
						textAlign = androidx.compose.ui.text.style.TextAlign.Start,
						style = MaterialTheme.visaTypography.buttonSubtitle
					)
				}
			}
		}
	}
}
