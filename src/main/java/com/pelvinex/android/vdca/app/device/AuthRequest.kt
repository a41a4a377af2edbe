package com.pelvinex.android.vdca.app.device

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.device.Params

/**
 * Class representing the auth request
 */
class AuthRequest(builder: Builder) {

    /**
     * Class representing the builder for auth request
     */
    class Builder {

        var scheme: String? = null

        var authParams: Params? = null

        /**
         * Method to add the request auth params
         */
        fun withAuthParams(authParams: Params) = apply { this.authParams = authParams }

        /**
         * Method to build the auth request
         */
        fun build() = AuthRequest(this)
    }

    private val scheme = builder.scheme

    @SerializedName("params")
    private val authParams = builder.authParams

    /**
     * Method to provide the request as JSON
     */
    override fun toString(): String {
        return GsonHelper.toJson(this)
    }
}
