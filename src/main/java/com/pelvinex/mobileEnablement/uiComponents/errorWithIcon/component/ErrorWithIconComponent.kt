/*
 * Draws an error message as a row with a red error icon, the message text and a 6dp gap between
 * them. It draws nothing at all when the message is null. The row merges its children's semantics
 * and sets the state's content description, so accessibility services announce one label for the
 * whole error. The message text keeps its own test tag, exposed as a resource id for UI tests.
 */
package com.pelvinex.mobileEnablement.uiComponents.errorWithIcon.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import com.pelvinex.mobileEnablement.uiUtil.get

@Composable
fun ErrorWithIconComponent(state: ErrorState) {
    // A null message skips the entire row, so no icon, padding or spacing is laid out.
    state.message?.let { message ->
        val description = state.contentDescription?.get()
        Row(
            modifier = Modifier
                .padding(top = 8.dp)
                .semantics(mergeDescendants = true) {
                    // This is set only when non-null. Otherwise the merged text of the children
                    // supplies the label.
                    description?.let { contentDescription = it }
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                contentAlignment = Alignment.Center,
            ) {
                // The empty text in the same hint style gives the Box one line's height, so the
                // centred icon lines up with the message's first line.
                Text(
                    text = "",
                    style = MaterialTheme.visaTypography.hintText,
                )
                Icon(
                    painter = painterResource(id = R.drawable.vpds_ic_error),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colors.error,
                )
            }
            Spacer(Modifier.width(6.dp))
            Text(
                text = message.get(),
                style = MaterialTheme.visaTypography.hintText,
                color = MaterialTheme.colors.error,
                modifier = Modifier
                    .semantics(mergeDescendants = false) { testTagsAsResourceId = true }
                    .testTag(state.testTag)
            )
        }
    }
}


/**
 * The preview uses a description that differs from the message, so both values can be told apart.
 */
@Preview
@Composable
fun ErrorWithIconComponentPreview() {
    VisaTheme {
        ErrorWithIconComponent(
            ErrorState(
                message = "message:Error with icon in center vertical of text line".asStringValue(),
                contentDescription = "contentDescription: Error with icon in center vertical of text line".asStringValue(),
                testTag = "testTag",
            )
        )
    }
}
