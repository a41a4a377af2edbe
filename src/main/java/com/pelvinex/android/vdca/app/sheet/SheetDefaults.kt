/*
 * Provides a default gesture predicate that allows gestures in every sheet state.
 */
package com.pelvinex.android.vdca.app.sheet

import androidx.compose.material.ModalBottomSheetValue

object SheetDefaults {
    val sheetGesturesEnabled: (ModalBottomSheetValue) -> Boolean = { true }
}
