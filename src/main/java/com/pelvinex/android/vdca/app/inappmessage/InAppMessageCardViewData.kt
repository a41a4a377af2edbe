/*
 * Mutable view state for an in-app message card, whose action text defaults to empty.
 */
package com.pelvinex.android.vdca.app.inappmessage

data class InAppMessageCardViewData (
    var headerText: String,
    var messageText: String,
    var iconResourceIdentifier: Int,
    var showCloseIcon: Boolean,
    var actionText: String = ""
)
