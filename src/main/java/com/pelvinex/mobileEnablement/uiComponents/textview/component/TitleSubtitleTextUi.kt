/*
 * Renders the state's title above its subtitle, stacked from the top and aligned to the start,
 * across the full width. The caller's modifier applies to the outer column. The config supplies a
 * test tag for each line, so tests can find the block and each line separately. The preview shows
 * sample text inside VisaTheme.
 */
package com.pelvinex.mobileEnablement.uiComponents.textview.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

@Composable
fun TitleSubtitleTextUi(state: TitleSubtitleTextUiState, modifier: Modifier = Modifier, config: TitleSubtitleTextUiConfig = TitleSubtitleTextUiConfig()) {
    Column(modifier = modifier
        .fillMaxWidth()
        .testTag("TitleSubtitleTextUi"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // The title goes through NormalTextView with 2 dp of bottom padding, which is the only gap
        // between the two lines.
        NormalTextView(label = state.title.get(),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 2.dp)
                .testTag(config.titleComponentId))
        // The subtitle is a plain Text in the theme's body2 typography.
        Text(text = state.subtitle.get(),
            modifier = Modifier
                .fillMaxWidth()
                .testTag(config.subtitleComponentId),
            style = MaterialTheme.typography.body2)
    }
}

@Preview
@Composable
fun TitleSubtitleTextUiPreview() {
    VisaTheme {
        TitleSubtitleTextUi(state = TitleSubtitleTextUiState(title = StringValue("title"), subtitle = StringValue("subtitle")))
    }
}
