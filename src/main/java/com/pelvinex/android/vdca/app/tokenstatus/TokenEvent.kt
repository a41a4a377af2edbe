package com.pelvinex.android.vdca.app.tokenstatus

/** Event of a token status notification, as the server names it (no value is named by the app). */
enum class TokenEvent
