/*
 * Runs the positive button's onClicked callback each time this function object is invoked.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

private class AlertDialogUiPositiveClick(
    private val value: AlertDialogValues
) : () -> Unit {
    override fun invoke() {
        value.positiveButton.onClicked()
    }
}
