/*
 * Holds a title and two RecognizeButtonUiState values, stored as yes and no.
 */
package com.pelvinex.android.vdca.app.compose

import com.pelvinex.android.vdca.app.fraudreview.RecognizeButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class RecognizeState (
    val title: StringValue,
    val yes: RecognizeButtonUiState,
    val no: RecognizeButtonUiState
)
