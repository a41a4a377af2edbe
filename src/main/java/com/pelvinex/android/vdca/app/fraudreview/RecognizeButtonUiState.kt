/*
 * Holds the label, selected flag and click callback for one recognize button.
 */
package com.pelvinex.android.vdca.app.fraudreview

import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class RecognizeButtonUiState(
    val label: StringValue,
    val isSelected: Boolean,
    val onClick: () -> Unit
)
