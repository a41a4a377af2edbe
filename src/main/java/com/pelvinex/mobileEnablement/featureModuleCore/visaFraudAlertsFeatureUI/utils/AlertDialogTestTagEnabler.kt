/*
 * Stateless singleton that, applied inside a semantics block, turns on testTagsAsResourceId so
 * Compose test tags are exposed as resource IDs to UI test tools.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

internal object AlertDialogTestTagEnabler {
    operator fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.testTagsAsResourceId = true
    }
}
