package com.pelvinex.android.vdca.app.screens

import com.pelvinex.android.vdca.app.lookup.EncodedString

/**
 * The merchant destinations of the manage-payment graph (navigation2.setupNavHost), named as the merchant list
 * screen reads them: the card's merchant list (StoredCardsScreen), one chosen merchant's screen (MerchantSelectAction
 * navigates there), and the raw merchant's details that a row opens after the view model stored the raw merchant
 * (as MerchantNavigationAction does).
 */
sealed class Screen(val route: String) {
    object MultiMerchant : Screen(EncodedString.DecoderNine.route())
    object SingleMerchant : Screen(EncodedString.DecoderSeven.route())
    object MerchantDetails : Screen(EncodedString.DecoderEleven.route())
}
