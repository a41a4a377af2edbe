/*
 * Draws the positive button's label: the resolved positiveButton title as 14sp, normal-weight text
 * with 0.1sp letter spacing. It supplies only the label text, not the clickable button itself.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.pelvinex.mobileEnablement.uiUtil.get

internal class ScrollableAlertDialogPositiveButtonContent(
    private val value: AlertDialogValues
) {
    @Composable
    fun Content() {
        Text(
            text = value.positiveButton.title.get(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.1.sp
        )
    }
}
