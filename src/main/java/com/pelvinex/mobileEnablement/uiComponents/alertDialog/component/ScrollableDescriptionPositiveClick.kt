/*
 * Invoking this function runs the positive button's onClicked callback from the dialog values.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

internal class ScrollableDescriptionPositiveClick (
    private val values: AlertDialogValues
) : () -> Unit {
    override fun invoke() {
        values.positiveButton.onClicked()
    }
}
