/*
 * Pairs purchase data with a title label that is hidden from outside readers.
 */
package com.pelvinex.android.vdca.app.compose

import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class PurchaseDetailSceneConfig(
    private val titleLabel: StringValue,
    val purchaseData: PurchaseData
)
