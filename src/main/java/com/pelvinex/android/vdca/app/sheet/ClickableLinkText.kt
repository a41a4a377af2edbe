package com.pelvinex.android.vdca.app.sheet

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/** [text] with its styled parts; a tap on a clickable part runs that part's action. */
@Suppress("DEPRECATION")
@Composable
fun ClickableLinkText(text: AnnotatedText, style: TextStyle, modifier: Modifier = Modifier) {
    ClickableText(
        text = text.toAnnotatedString(),
        modifier = modifier,
        style = style,
        onClick = { offset -> text.invokeClickAt(offset) },
    )
}
