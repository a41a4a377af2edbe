/*
 * Semantics block that sets testTagsAsResourceId to true, so test tags under the modified node are
 * exposed as resource IDs for UI tests.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

internal object AlertDialogTestTags3 :Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
        }
}
