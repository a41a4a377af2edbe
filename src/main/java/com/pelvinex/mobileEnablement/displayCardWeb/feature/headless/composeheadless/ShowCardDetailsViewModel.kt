package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.composeheadless

import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.CardDetail
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.Expiration

/**
 * Default for MainUiState.cardDetail, so the state holds a non-null CardDetail before any card
 * data arrives.
 */
val initialCardDetail = CardDetail(
    cardNumber = "",
    expiration = Expiration(
        month = "",
        year = ""
    ),
    cvv = "",
    cardArtUrl = ""
)

/**
 * Safe Let implementation to avoid null pointer exception
 */
inline fun <T1 : Any, T2 : Any, T3 : Any, R: Any> safeLet(p1: T1?, p2: T2?, p3: T3?, block:(T1, T2, T3)->R?):R? =
    if(p1!=null&&p2!=null&&p3!=null) block(p1,p2,p3) else null
