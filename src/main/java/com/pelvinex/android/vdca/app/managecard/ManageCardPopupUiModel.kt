/*
 * Popup content as Int labels, a nullable reason list, a toggle flag and the TokenAction it
 * applies to.
 */
package com.pelvinex.android.vdca.app.managecard

data class ManageCardPopupUiModel(
    val popupTitle: Int,
    val popupDescription: Int,
    val reasonList: List<OperationReason>?,
    val positiveButtonText: Int,
    val negativeButtonText: Int,
    val toggleState: Boolean,
    val tokenAction: TokenAction
)
