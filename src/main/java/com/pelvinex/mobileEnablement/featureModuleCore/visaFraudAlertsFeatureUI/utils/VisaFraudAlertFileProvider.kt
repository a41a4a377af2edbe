package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import androidx.core.content.FileProvider

/**
 * Wrapper class for FileProvider
 */
class VisaFraudAlertFileProvider: FileProvider() {
}
