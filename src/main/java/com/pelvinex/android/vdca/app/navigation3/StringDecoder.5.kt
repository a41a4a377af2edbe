package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.navigation2.PaymentState
import com.pelvinex.android.vdca.app.text3.StyledText
import com.pelvinex.app.vbaagent.R

/**
 * A row with a checkmark icon followed by either the annotated text, when given,
 * or the plain text.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CheckmarkText(
    annotatedText: AnnotatedString? = null,
    text: String? = "",
    testTag: String,
    fontFamily: FontFamily,
) {
    Row(modifier = Modifier.padding(vertical = 10.dp)) {
        Icon(
            painter = painterResource(R.drawable.ic_cof_checkmark),
            contentDescription = null,
            modifier = Modifier.padding(end = 12.dp),
        )
        if (annotatedText != null) {
            Text(
                text = annotatedText,
                modifier = Modifier
                    .semantics { testTagsAsResourceId = true }
                    .testTag(testTag),
                style = TextStyle(
                    fontSynthesis = FontSynthesis.Weight,
                    fontFamily = fontFamily,
                ),
            )
        } else {
            StyledText(
                text,
                Modifier
                    .semantics { testTagsAsResourceId = true }
                    .testTag(testTag),
                TextStyle(fontFamily = fontFamily),
            )
        }
    }
}

private fun paymentState(state: State<PaymentState>): PaymentState =
    state.value

private object StringDecoder {

    private val encodedBytes: ByteArray? = byteArrayOf()

    // Builds a string of (lengthQuarter * 4 + 1) bytes, each one the running sum of the
    // encoded bytes starting after the given offset.
    fun decodeString(offset: Int, lengthQuarter: Byte, seed: Byte, out: Array<Any?>) {
        val bytes = encodedBytes
        var value = 113 - seed
        var index = offset + 4
        val last = lengthQuarter * 4
        val result = ByteArray(last + 1)
        var position = -1
        if (bytes == null) {
            position = -1
            value = index + last
        }
        while (true) {
            position++
            result[position] = value.toByte()
            index++
            if (position == last) {
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            value += bytes!![index]
        }
    }
}
