/*
 * Pairs a text item and its tag with the action run when it is clicked.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class ClickableItem(
    val item: StringValue,
    val tag: StringValue,
    val onClick: () -> Unit
)
