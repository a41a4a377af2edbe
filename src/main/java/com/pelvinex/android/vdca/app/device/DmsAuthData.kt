/*
 * Holds the nonce, server nonce and MAC tag of an authentication exchange, and compares them all
 * for equality. The setters are private, so code outside the class cannot assign these fields, and
 * Gson fills them by reflection.
 */
package com.pelvinex.android.vdca.app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DmsAuthData : Serializable {
    @SerializedName("nonce")
    var nonce: String? = null
        private set

    @SerializedName("server_nonce")
    var serverNonce: String? = null
        private set

    @SerializedName("mac_tag")
    var macTag: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DmsAuthData) return false

        if (nonce != other.nonce) return false
        if (serverNonce != other.serverNonce) return false
        if (macTag != other.macTag) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode extension on a nullable value returns 0 for null, so unset fields hash
        // without throwing.
        var result = nonce.hashCode()
        result = 31 * result + serverNonce.hashCode()
        result = 31 * result + macTag.hashCode()
        return result
    }

    override fun toString(): String {
        return "DmsAuthData(nonce=$nonce, serverNonce=$serverNonce, macTag=$macTag)"
    }
}
