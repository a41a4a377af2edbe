package com.pelvinex.android.vdca.app.payload

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.keys2.EcdhEsHeader
import com.pelvinex.android.vdca.app.network.ClientConfig

/**
 * The claims of the device registration token that DmsRepository signs and encrypts for the DMS server:
 * the registered JWT claims plus the device's agreement keys, the header the server encrypts its answer
 * with and the client configuration.
 */
class TokenClaims private constructor(builder: Builder) {

    @SerializedName("aud")
    val audience: Array<String>? = builder.audience

    @SerializedName("sub")
    val subject: String? = builder.subject

    @SerializedName("iat")
    val issuedAt: Long = builder.issuedAt

    @SerializedName("exp")
    val expiresAt: Long = builder.expiresAt

    @SerializedName("nbf")
    val notBefore: Long = builder.notBefore

    @SerializedName("jti")
    val jwtId: String? = builder.jwtId

    @SerializedName("iss")
    val issuer: String? = builder.issuer

    @SerializedName("keys")
    val keys: EcdhEsHeader? = builder.keys

    @SerializedName("enc_header")
    val encryptionHeader: EcdhEsHeader? = builder.encryptionHeader

    @SerializedName("client_config")
    val clientConfig: ClientConfig? = builder.clientConfig

    class Builder {
        internal var audience: Array<String>? = null
        internal var subject: String? = null
        internal var issuedAt: Long = 0L
        internal var expiresAt: Long = 0L
        internal var notBefore: Long = 0L
        internal var jwtId: String? = null
        internal var issuer: String? = null
        internal var keys: EcdhEsHeader? = null
        internal var encryptionHeader: EcdhEsHeader? = null
        internal var clientConfig: ClientConfig? = null

        fun audience(audience: Array<String>) = apply { this.audience = audience }
        fun subject(subject: String?) = apply { this.subject = subject }
        fun issuedAt(seconds: Long) = apply { this.issuedAt = seconds }
        fun expiresAt(seconds: Long) = apply { this.expiresAt = seconds }
        fun notBefore(seconds: Long) = apply { this.notBefore = seconds }
        fun jwtId(jwtId: String) = apply { this.jwtId = jwtId }
        fun issuer(issuer: String) = apply { this.issuer = issuer }
        fun keys(keys: EcdhEsHeader) = apply { this.keys = keys }
        fun encryptionHeader(header: EcdhEsHeader) = apply { this.encryptionHeader = header }
        fun clientConfig(config: ClientConfig) = apply { this.clientConfig = config }
        fun build() = TokenClaims(this)
    }
}
