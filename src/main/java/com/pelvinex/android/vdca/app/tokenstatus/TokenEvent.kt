package com.pelvinex.android.vdca.app.tokenstatus

/** Event of a token status notification, as the server names it (the app acts on these two). */
enum class TokenEvent {
    KEY_STATUS_UPDATED,
    TOKEN_REPERSO_ADVICE,
    TOKEN_STATUS_UPDATED
}
