package com.pelvinex.android.vdca.app.sheet

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class SheetLaunchAction(private val textState: BottomSheetTextState?, private val sheetState: ModalBottomSheetState) {
    /**
     * Hides the sheet when there is no text state, shows it otherwise.
     */
    suspend fun launchSheet(scope: CoroutineScope) {
        if (textState == null) {
            sheetState.hide()
        } else {
            sheetState.show()
        }
    }
}
