/*
 * Renders a ButtonValue's title as 14sp, normal-weight text with 0.1sp letter spacing, typed as a
 * composable RowScope lambda so it fits a TextButton's content slot.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiUtil.get

internal class NegativeButtonLabel(private val button: ButtonValue) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The RowScope argument goes unused; only its type is needed to fit the slot.
        Text(
            button.title.get(),
            letterSpacing = 0.1.sp,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
        )
    }
}
