package com.pelvinex.android.vdca.app.user

import java.io.Serializable

/**
 * The digitally issued card holder's details, as the server sends them (decrypted) and as the
 * enrolment screens hand them on in their intent extras; the name fields are edited by the user.
 */
data class DiUserDetails(
    var firstName: String? = null,
    var lastName: String? = null,
    private var cardArt: String? = null
) : Serializable {
    fun getCardArt(): String? = cardArt
}
