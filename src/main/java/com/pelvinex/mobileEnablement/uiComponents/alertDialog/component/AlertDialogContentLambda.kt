package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Internal composable representing the content of an alert dialog display.
 *
 * @param title The optional composable content representing the title of the dialog.
 * @param text The optional composable content representing the text or body of the dialog.
 * @param dismissButton The optional composable content representing the buttons related to
 *   dismissal of the dialog.
 * @param confirmButton The optional composable content representing the buttons related to
 *   confirmation or positive actions of the dialog.
 */
@Composable
internal fun AlertDialogContentLambda(
    title: (@Composable () -> Unit)?,
    text: (@Composable () -> Unit)?,
    dismissButton: (@Composable () -> Unit)?,
    confirmButton: (@Composable () -> Unit)?
) {
    // Title and body are laid out first, then the buttons below them, and both span the full
    // dialog width.
    Column(Modifier.fillMaxWidth().wrapContentHeight()) {
        AlertDialogBaselineLayout(title = title, text = text)
        // The button area is inset 18dp on each side and 22dp at the bottom, with no top padding.
        Box(
            Modifier.fillMaxWidth().padding(18.dp, 0.dp, 18.dp, 22.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Dismiss is emitted before confirm, so it takes the earlier position in the row; a
            // null slot emits nothing.
            AlertDialogFlowRow(mainAxisSpacing = 1.dp, crossAxisSpacing = 12.dp) {
                dismissButton?.invoke()
                confirmButton?.invoke()
            }
        }
    }
}
