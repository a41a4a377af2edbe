package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless

private val initialCardDetail: CardDetail =
    CardDetail(
        cardNumber = "",
        expiration = Expiration("",""),
        cvv = "",
        cardArtUrl = ""
    )

fun getInitialCardDetail(): CardDetail {
    return initialCardDetail
}

/**
 *  Calls [block] with the three values if none of them is null, else returns null.
 */
fun <T1: Any, T2: Any, T3: Any, R: Any> safeLet(
    value1: T1?,
    value2: T2?,
    value3: T3?,
    block: (T1, T2, T3) -> R?
): R? {
    return if (value1 != null && value2 != null && value3 != null) block(value1, value2, value3) else null
}
