/*
 * Wraps a ButtonValue as a no-argument function; invoking it runs the button's onClicked callback.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue

internal class ButtonClickAction(private val button: ButtonValue) : () -> Unit {
    override fun invoke() {
        button.onClicked.invoke()
    }
}
