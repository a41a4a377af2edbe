/*
 * Display data for an add-to-wallet control, where the card art URL may be null.
 */
package com.pelvinex.android.vdca.app.sy

data class AddToWalletViewState(
        val cardArtUrl: String?,
        val callToActionText: String,
        val accessibilityContent: String,
        val isGooglePay: Boolean
)
