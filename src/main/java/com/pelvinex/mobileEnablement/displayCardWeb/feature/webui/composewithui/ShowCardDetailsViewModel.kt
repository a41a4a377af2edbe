package com.pelvinex.mobileEnablement.displayCardWeb.feature.webui.composewithui

import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.CardDetail
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.Expiration

val initialCardDetail = CardDetail("", Expiration("", ""), "", "")

fun <T1, T2, T3, R> safeLet(
    let1: T1?,
    let2: T2?,
    let3: T3?,
    block: (T1, T2, T3) -> R
): R? {
    return if (let1 != null && let2 != null && let3 != null) {
        block(let1, let2, let3)
    } else {
        null
    }
}
