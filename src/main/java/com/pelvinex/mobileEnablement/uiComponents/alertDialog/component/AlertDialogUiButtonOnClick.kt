/*
 * Wraps a ButtonValue as a no-argument function, so invoking it runs that button's onClicked
 * callback.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue

internal class AlertDialogUiButtonOnClick(
    private val buttonValue: ButtonValue,
) : () -> Unit {
    override fun invoke() {
        buttonValue.onClicked()
    }
}
