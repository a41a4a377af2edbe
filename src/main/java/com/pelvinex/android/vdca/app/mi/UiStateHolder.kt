/*
 * Holds three publicly writable state flows, for strings, review mode and transaction items, which
 * start empty or as WITH_USER.
 */
package com.pelvinex.android.vdca.app.mi

import com.pelvinex.android.vdca.app.fraudreview.SimplifiedTransactionData
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.ReviewMode
import kotlinx.coroutines.flow.MutableStateFlow

class UiStateHolder {
    val stringsState = MutableStateFlow<List<String>>(listOf())
    /**
     * The ReviewMode type is inferred from this initial value.
     */
    val modeState = MutableStateFlow(ReviewMode.WITH_USER)
    val itemsState = MutableStateFlow<List<SimplifiedTransactionData>>(listOf())
}
