/*
 * Shows a bottom sheet by writing a BottomSheetTextState into the owner's loadingDialog flow. The
 * state holds the location text and a close button.
 */
package com.pelvinex.android.vdca.app.fraudreview

import com.pelvinex.android.vdca.app.sheet.BottomSheetTextState
import com.pelvinex.mobileEnablement.uiUtil.IconButtonState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.app.vbaagent.R
import kotlinx.coroutines.flow.update

/** Shows the location bottom sheet with a close button. */
internal class ShowBottomSheetLambda(
    private val owner: PurchaseDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        // The previous value is ignored. The close button's ClearDetailLambda sets this same flow
        // back to null.
        owner.loadingDialog.update {
            BottomSheetTextState(
                bottomSheetText = StringValue(R.string.vfa_detail_bottomsheet_location),
                bottomSheetCloseButton = IconButtonState(
                    R.drawable.ic_viva_close_bottomsheet,
                    StringValue(R.string.vfa_transaction_detail_bottomsheet_close_btn_accessibility),
                    ClearDetailLambda(owner),
                ),
            )
        }
    }
}
