/*
 * Draws the dialog's positive button label as a single Text, reading the title from the
 * AlertDialogValues given at construction, with fixed 14 sp size, normal weight and 0.1 sp letter
 * spacing.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.pelvinex.mobileEnablement.uiUtil.get

private class AlertDialogUiPositiveButtonLabel(
    private val value: AlertDialogValues
) {

    /**
     * The RowScope receiver means it can only be invoked inside a Row-scoped slot.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = value.positiveButton.title.get(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.1.sp
        )
    }
}
