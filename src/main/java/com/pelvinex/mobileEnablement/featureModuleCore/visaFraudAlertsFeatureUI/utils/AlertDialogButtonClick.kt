/*
 * Wraps a ButtonValue so that calling the instance like a function runs that button's onClicked
 * callback.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue

internal class AlertDialogButtonClick(
    private val button: ButtonValue,
) {
    operator fun invoke() {
        button.onClicked.invoke()
    }
}
