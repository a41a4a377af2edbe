/*
 * Renders a ButtonValue's title as the content of a row-scoped button slot, as a Composable
 * function object taking RowScope. The scope argument is unused, and font size, weight and letter
 * spacing are fixed here.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiUtil.get

internal class AlertDialogUiButtonTitle(
    private val buttonValue: ButtonValue
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        textButtonScope: RowScope
    ) {
        Text(
            text = buttonValue.title.get(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.1.sp
        )
    }

}
