/*
 * Holds the event types that drive alert dialogs for OID errors.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util.AlertDialogBuilder

import com.pelvinex.android.vdca.app.oid.OidError

sealed class AlertDialogEvent {
    /**
     * Pairs the chosen dialog use case with the OidError that produced it.
     */
    data class AlertOIDErrorType(
        val alertDialogUseCase: AlertDialogBuilder.AlertDialogUseCase,
        val error: OidError
    )
}
