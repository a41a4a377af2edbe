/*
 * Declares a contract for storing key material and entries, reporting readiness, reading a token
 * and label, and registering or removing devices; most operations suspend, while the getters and
 * reset are synchronous.
 */
package com.pelvinex.android.vdca.app.auth6

interface SecureStore {
    suspend fun saveKey(material: String)
    suspend fun isReady(): Boolean
    /**
     * Value defaults to null, so callers may pass only a key.
     */
    suspend fun saveEntry(key: String, value: String? = null)
    suspend fun clear()
    fun getToken(): String?
    suspend fun registerDevice(deviceId: String, fcmToken: String, displayName: String, sessionToken: String, platform: String? = null)
    suspend fun update(token: String)
    fun getLabel(): String?
    suspend fun removeDevice(deviceId: String)
    fun reset()
}
