package com.pelvinex.android.vdca.app.verification2

/** Type of a verification request: the contact type the server names for a card owner verification method. */
enum class VerificationType {
    EMAIL,
    PHONE_NUMBER
}
