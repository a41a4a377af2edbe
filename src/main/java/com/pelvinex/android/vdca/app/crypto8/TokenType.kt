package com.pelvinex.android.vdca.app.crypto8

/** Whose access token a [Token] is. */
enum class TokenType {
    DEVICE,
    USER
}
