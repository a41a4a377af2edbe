/*
 * Draws one dialog button's label as Compose text: each instance holds a single ButtonValue and,
 * when invoked, renders its title in 14sp normal-weight type with 0.1sp letter spacing.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiUtil.get

internal class AlertDialogButtonTitle(
    private val button: ButtonValue
) {
    @Composable
    operator fun invoke(p1: RowScope) {
        val sP0_1 = 0.1.sp
        val sP14 = 14.sp
        Text(
            text = button.title.get(),
            letterSpacing = sP0_1,
            fontSize = sP14,
            fontWeight = FontWeight.Normal
        )
    }
}
