package com.pelvinex.android.vdca.app.sheet

import com.pelvinex.mobileEnablement.uiUtil.IconButtonState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * State holder for a sheet with a text and a close button
 *
 * @param bottomSheetText the text shown in the sheet
 * @param bottomSheetCloseButton the button used to close the sheet
 */
data class BottomSheetTextState(
    val bottomSheetText: StringValue,
    val bottomSheetCloseButton: IconButtonState
)
