/*
 * Models the two kinds of bottom sheet content as a sealed interface: a list of items with a
 * cancel label, or text with a close button.
 */
package com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component

import com.pelvinex.mobileEnablement.uiUtil.IconButtonState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

sealed interface BottomSheetState{
    data class BottomSheetListState(
    val bottomSheetCancelLabel: StringValue,
    val bottomSheetItems: List<BottomSheetItemState>
    ): BottomSheetState

    data class BottomSheetTextState(
        val bottomSheetText: StringValue,
        val bottomSheetCloseButton: IconButtonState
    ): BottomSheetState
}
