/*
 * Click callback that runs the positive button's onClicked handler from the given
 * AlertDialogValues.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

internal class AlertDialogPositiveClick(
    private val values: AlertDialogValues
): Function0<Unit> {
    override fun invoke() {
        values.positiveButton.onClicked()
    }
}
