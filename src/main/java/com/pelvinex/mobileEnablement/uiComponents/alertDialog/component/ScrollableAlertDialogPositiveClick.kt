/*
 * Click callback object that forwards each call to positiveButton.onClicked on the given values.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

internal class ScrollableAlertDialogPositiveClick(
    private val value: AlertDialogValues
) : () -> Unit {
    override fun invoke() {
        value.positiveButton.onClicked()
    }
}
