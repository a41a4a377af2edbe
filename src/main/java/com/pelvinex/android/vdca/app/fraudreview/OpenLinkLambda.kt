package com.pelvinex.android.vdca.app.fraudreview

import com.pelvinex.android.vdca.app.combine.setCallbackOnce

/** Hands the link to the activity actions so that the current activity opens it. */
internal class OpenLinkLambda(
    private val owner: PurchaseDetailViewModel,
    private val uri: String,
) : () -> Unit {
    override fun invoke() {
        setCallbackOnce(owner.activityActions, OpenUriLambda(uri))
    }
}
