package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily

/** One paragraph of a detail text block, in the screen's font, found by its test tag. */
@Composable
fun DetailText(text: AnnotatedString, tag: String, fontFamily: FontFamily) {
    Text(text = text, modifier = Modifier.testTag(tag), fontFamily = fontFamily)
}
