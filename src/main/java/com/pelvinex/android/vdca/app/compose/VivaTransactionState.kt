/*
 * Bundles title and subtitle text, recognize state, purchase detail scene configuration and back
 * button state into one immutable value.
 */
package com.pelvinex.android.vdca.app.compose

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class VivaTransactionState(
    val title: StringValue,
    val subtitle: StringValue,
    val recognize: RecognizeState,
    val purchaseDetailSceneConfig: PurchaseDetailSceneConfig,
    val backButton: ButtonUiState,
)
