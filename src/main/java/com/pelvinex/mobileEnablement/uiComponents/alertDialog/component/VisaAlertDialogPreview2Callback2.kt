/*
 * Stateless callback object; calling it has no effect and returns Unit.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

internal object VisaAlertDialogPreview2Callback2 : () -> Unit {
    override fun invoke() {}
}
