/*
 * Collects feature parameters in three typed maps and flattens them into a Bundle with toBundle.
 */
package com.pelvinex.mobileEnablement.featureGateway

import android.os.Bundle
import java.io.Serializable

class FeatureParams {
    /**
     * Each type has its own map, so one key can hold a string, a boolean and a serializable at
     * once. A repeated put of the same type replaces the earlier value.
     */
    private val stringValues = mutableMapOf<String, String>()
    private val booleanValues = mutableMapOf<String, Boolean>()
    private val serializableValues = mutableMapOf<String, Serializable>()

    fun putString(key: String, value: String) {
        stringValues[key] = value
    }

    fun putBoolean(key: String, value: Boolean) {
        booleanValues[key] = value
    }

    fun putSerializable(key: String, value: Serializable) {
        serializableValues[key] = value
    }

    fun getString(key: String): String? = stringValues[key]
    fun getBoolean(key: String): Boolean? = booleanValues[key]
    fun getSerializable(key: String): Serializable? = serializableValues[key]

    /**
     * Builds a new Bundle on every call. A Bundle has one key space, so a key used in several maps
     * keeps the value put last: the serializable beats the boolean, which beats the string.
     */
    fun toBundle(): Bundle {
        return Bundle().apply {
            stringValues.forEach { this.putString(it.key, it.value) }
            booleanValues.forEach { this.putBoolean(it.key, it.value) }
            serializableValues.forEach { this.putSerializable(it.key, it.value) }
        }
    }
}
