/*
 * Composes an alert dialog's button area: the optional dismiss button first, then the confirm
 * button, each called with the caller's composer and a changed value of 0.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class AlertDialogContentSlot(
    private val dismissButton: ((Composer, Int) -> Unit)?,
    private val confirmButton: (Composer, Int) -> Unit
): Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Nothing changed and recomposition may be skipped
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1555792006, changed, -1, "")
            }
            val dismiss = dismissButton
            // Putting the optional dismiss call in its own replaceable group keeps the confirm
            // button in the same slot position whether dismiss is null or not.
            composer.startReplaceableGroup(-1663481905)
            if (dismiss != null) {
                dismiss(composer, 0)
            }
            composer.endReplaceableGroup()
            confirmButton(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
