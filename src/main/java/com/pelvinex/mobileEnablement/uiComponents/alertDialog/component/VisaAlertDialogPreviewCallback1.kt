/*
 * No-argument callback singleton; each invocation returns at once doing nothing.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

internal object VisaAlertDialogPreviewCallback1 : () -> Unit {
    override fun invoke() {}
}
