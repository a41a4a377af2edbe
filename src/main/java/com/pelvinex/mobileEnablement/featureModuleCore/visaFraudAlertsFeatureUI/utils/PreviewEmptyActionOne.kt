/*
 * A no-argument action object whose invocation does nothing at all.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

internal object PreviewEmptyActionOne : ()-> Unit {
    override fun invoke() {}
}
