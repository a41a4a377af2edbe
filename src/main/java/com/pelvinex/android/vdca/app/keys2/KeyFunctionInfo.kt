/*
 * Pairs a key_fun string and a kid_knd string with an optional nested Jwk, all nullable and bound
 * to their JSON names for Gson. equals and hashCode are structural and rely on Jwk's own
 * value-based equals and hashCode. So two instances with equal fields compare equal even when
 * their Jwk objects are distinct.
 */
package com.pelvinex.android.vdca.app.keys2

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.serialization.JsonUtil

/**
 * Key function info
 *
 */
class KeyFunctionInfo(
        @SerializedName("key_fun")
        val keyFun: String? = null,
        @SerializedName("kid_knd")
        val kidKnd: String? = null,
        @SerializedName("jwk")
        val jwk: Jwk? = null
) {
    override fun toString(): String = JsonUtil.toJson(arrayOf<Any?>(this), 2127960982, -2127960982,
            System.currentTimeMillis().toInt()) as String

    override fun equals(other: Any?): Boolean {
        // Check if it's pointing to the same object
        if (this === other) return true

        // Null check + instanceof both done in one check
        if (other !is KeyFunctionInfo) return false

        if (keyFun != other.keyFun) return false
        if (kidKnd != other.kidKnd) return false
        if (jwk != other.jwk) return false

        // Everything passed
        return true
    }

    /**
     * A null jwk adds 0, which keeps the hash consistent with equals treating two null keys as
     * equal.
     */
    override fun hashCode(): Int {
        var h = keyFun?.hashCode() ?: 0
        h = 31 * h + (kidKnd?.hashCode() ?: 0)
        h = 31 * h + (jwk?.hashCode() ?: 0)
        return h
    }

}
