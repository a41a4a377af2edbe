package com.pelvinex.android.vdca.app.device

import com.pelvinex.android.vdca.app.config3.GsonHelper

/**
 * The confirmation ("cnf") claim of a signed request: whose key signed it, how the request is
 * authorised (with an access token or a refresh token) and the token itself.
 */
class ConfirmationClaim private constructor(builder: Builder) {

    private val subjectId: String = builder.subjectId

    private val method: String = builder.method

    private val accessToken: String? = builder.accessToken

    /** How the request is authorised: A = access token, R = refresh token. */
    enum class Method { A, R }

    class Builder(
        internal val subjectId: String,
        internal val method: String,
        internal val accessToken: String?
    ) {
        fun build() = ConfirmationClaim(this)
    }

    override fun toString(): String = GsonHelper.toJson(this)
}
