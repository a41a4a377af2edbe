/*
 * Groups four StringValue texts (title, subtitle, status and value) with one ButtonUiState, and
 * data class equality compares all five.
 */
package com.pelvinex.android.vdca.app.compose

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class TransactionData(
    val title: StringValue,
    val subtitle: StringValue,
    val status: StringValue,
    val value: StringValue,
    val buttonState: ButtonUiState
)
