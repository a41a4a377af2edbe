package com.pelvinex.mobileEnablement.uiComponents.textview.component

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography

/**
 * Displays text with body1 type style.
 */
@Composable
fun NormalTextView(
    label: String,
    modifier: Modifier = Modifier
) {
    Text(
        modifier = modifier
            .semantics(mergeDescendants = false) {
                // Exposes test tags as Android resource IDs so UI Automator tests can find this
                // text, and mergeDescendants = false keeps it a separate semantics node.
                testTagsAsResourceId = true
            },
        text = label,
        style = MaterialTheme.typography.body1
    )
}

/**
 * Displays text with body1 type style in extra bold,
 * with an optional text size.
 */
@Composable
fun NormalBoldTextView(
    label: String,
    modifier: Modifier = Modifier,
    textSize: TextUnit = TextUnit.Unspecified
) {
    // Explicit fontSize and fontWeight override body1. The default Unspecified size falls back to
    // body1's own size.
    Text(
        modifier = modifier
            .semantics(mergeDescendants = false) {
                testTagsAsResourceId = true
            },
        text = label,
        fontSize = textSize,
        fontWeight = FontWeight.ExtraBold,
        style = MaterialTheme.typography.body1
    )
}

/**
 * Displays text with h5 type style in extra bold.
 */
@Composable
fun TitleTextView(
    label: String,
    modifier: Modifier = Modifier
) {
    Text(
        modifier = modifier
            .semantics(mergeDescendants = false) {
                // The ExtraBold weight passed here overrides whatever weight h5 defines.
                testTagsAsResourceId = true
            },
        text = label,
        fontWeight = FontWeight.ExtraBold,
        style = MaterialTheme.typography.h5,
    )
}

/**
 * Displays text with subtitle type style
 */
@Composable
fun SubtitleTextView(
    label: String,
    modifier: Modifier = Modifier
) {
    Text(
        modifier = modifier
            .semantics(mergeDescendants = false) {
                testTagsAsResourceId = true
            },
        text = label,
        style = MaterialTheme.visaTypography.subtitle
    )
}

/**
 * Displays text like a hint

 * @param label: The text to display
 * @param modifier: Optional modifier
 * @param testTag: The test tag applied to the text
 */
@Composable
fun HintTextView(
    label: String,
    modifier: Modifier = Modifier,
    testTag: String
) {
    // Only the alpha of the theme's subtitle color changes, to 0.75 (75% opacity). Every other
    // subtitle setting is kept by copy.
    val subtitle = MaterialTheme.visaTypography.subtitle
    Text(
        modifier = modifier
            .semantics(mergeDescendants = false) {
                testTagsAsResourceId = true
            }
            .testTag(testTag),
        text = label,
        style = subtitle.copy(
            color = subtitle.color.copy(alpha = 0.75f)
        )
    )
}

/**
 * Displays text like a hint

 * @param label: The text to display
 * @param modifier: Optional modifier
 */
@Composable
fun HintBoldTextView(
    label: String,
    modifier: Modifier = Modifier
) {
    // Same 0.75 alpha dimming as HintTextView, with Bold set inside the copied style rather than
    // as a Text parameter.
    val subtitle = MaterialTheme.visaTypography.subtitle
    Text(
        modifier = modifier
            .semantics(mergeDescendants = false) {
                testTagsAsResourceId = true
            },
        text = label,
        style = subtitle.copy(
            color = subtitle.color.copy(alpha = 0.75f),
            fontWeight = FontWeight.Bold
        )
    )
}


@Preview(showBackground = true)
@Composable
fun NormalTextViewPreview() {
    VisaTheme {
        NormalTextView(label = "Normal Preview")
    }
}

@Preview(showBackground = true)
@Composable
fun NormalBoldTextViewPreview() {
    VisaTheme {
        NormalBoldTextView(label = "Normal Bold Preview")
    }
}
