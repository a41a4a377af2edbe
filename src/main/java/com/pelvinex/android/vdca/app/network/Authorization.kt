/*
 * Holds an authorization scheme and its parameters, built through AuthorizationBuilder. The
 * builder collects the values, build passes the builder to the constructor, and the constructor
 * copies them into read-only fields.
 */
package com.pelvinex.android.vdca.app.network

import com.pelvinex.android.vdca.app.device.Params
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.serialization.JsonUtil

class Authorization {
    /**
     * The name(s) of the authentication scheme(s) used by the sender of a request.
     */
    private val scheme: String?

    /**
     * Authorization header parameters.
     */
    @SerializedName("params")
    private val authParams: Params?

    constructor(builder: AuthorizationBuilder) {
        // Copies the builder's values at build time, so later builder changes do not reach this
        // object, though the Params instance itself is shared.
        scheme = builder.scheme
        authParams = builder.authParams
    }

    override fun toString(): String {
        return JsonUtil.dispatchToJson(arrayOf<Any?>(this), 2127960982, -2127960982,
            System.currentTimeMillis().toInt()) as String
    }

    class AuthorizationBuilder {
        var scheme: String? = null
        var authParams: Params? = null

        fun withAuthParams(authParams: Params): AuthorizationBuilder {
            this.authParams = authParams
            return this
        }

        fun build(): Authorization {
            return Authorization(this)
        }
    }
}
