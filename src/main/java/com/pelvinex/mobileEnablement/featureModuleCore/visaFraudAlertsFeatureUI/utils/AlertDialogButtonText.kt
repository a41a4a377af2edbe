/*
 * Composable callable that draws the dialog's positive button label as a Text with a fixed 14sp
 * size, normal weight and 0.1sp letter spacing.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.pelvinex.mobileEnablement.uiUtil.get

internal class AlertDialogButtonText(
    private val values: AlertDialogValues,
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        // The label always comes from positiveButton's title, read through get() on each
        // composition, whichever row scope is passed in.
        Text(
            text = values.positiveButton.title.get(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.1.sp,
        )
    }
}
