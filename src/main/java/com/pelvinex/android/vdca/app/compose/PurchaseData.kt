/*
 * Display data for one purchase. Only amount, the two key-value lists and the two callbacks are
 * required; every other field may be null.
 */
package com.pelvinex.android.vdca.app.compose

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class PurchaseData(
    val amount: StringValue,
    val merchantName: StringValue?,
    val merchantNameString: String?,
    val date: StringValue?,
    val physicalLocation: StringValue?,
    val card: StringValue?,
    val keyValuesViva: List<KeyValueData>,
    val keyValuesOid: List<KeyValueData>,
    val digitalReceiptData: LabeledData<String>?,
    val phoneData: LabeledData<ButtonUiState>?,
    val websiteData: LabeledData<ButtonUiState>?,
    val amountBottomSheet: () -> Unit,
    val locationBottomSheet: () -> Unit
)
