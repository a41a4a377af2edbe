/*
 * Shows a Material alert dialog whose title, text and button contents all come from
 * BackPressPopupContent.instance. The only tappable action wired here is the button in the dismiss
 * slot, which calls onConfirm.
 */
package com.pelvinex.android.vdca.app.dialog

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun showConfirmDialog(onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = NoOpAction,
        confirmButton = BackPressPopupContent.instance.placeholderContent,
        dismissButton = {
            TextButton(
                onClick = { onConfirm() },
                modifier = Modifier.padding(12.dp),
                content = BackPressPopupContent.instance.buttonContent
            )
        },
        title = BackPressPopupContent.instance.titleContent,
        text = BackPressPopupContent.instance.descriptionContent,
        shape = RoundedCornerShape(28.dp),
        backgroundColor = Color.White,
        contentColor = Color.Black
    )
}
