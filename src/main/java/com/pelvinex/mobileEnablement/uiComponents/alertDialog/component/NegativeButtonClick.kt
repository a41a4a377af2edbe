/*
 * Passes a negative-button tap on to the wrapped ButtonValue's onClicked; AlertDialogButtons
 * builds one inside remember.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue

internal class NegativeButtonClick(
    private val button: ButtonValue
) : (() -> Unit) {
    override fun invoke() {
        button.onClicked()
    }
}
