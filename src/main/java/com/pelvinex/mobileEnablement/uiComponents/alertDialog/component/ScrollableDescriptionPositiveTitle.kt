/*
 * Renders the positive button's title from AlertDialogValues as the content of a row-scoped button
 * slot. Font size, weight and letter spacing are fixed here, and the RowScope argument is unused.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.pelvinex.mobileEnablement.uiUtil.get

internal class ScrollableDescriptionPositiveTitle (
    private val values: AlertDialogValues
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        textButtonScope: RowScope
    ) {
        Text(
            text = values.positiveButton.title.get(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.1.sp
        )
    }

}
