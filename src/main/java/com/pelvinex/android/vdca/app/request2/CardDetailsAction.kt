package com.pelvinex.android.vdca.app.request2

/**
 * The display-card requests that [RequestFactory] creates.
 */
enum class CardDetailsAction {
    GET_USER_PROFILE,
    GET_CARD_DETAILS,
}
