/*
 * A singleton no-argument action whose invoke performs no work at all.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

internal object PreviewEmptyActionTwo : ()-> Unit {
    override fun invoke() {}

}
