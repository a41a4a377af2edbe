/*
 * Process-wide object that stores payload validation responses by key and remembers the
 * environment name from the last cachePayload call. cachePayload registers a payment config and
 * the session's account repository with ClientRegistry, and latestId returns "" until cachePayload
 * has run.
 */
package com.pelvinex.android.vdca.app.fraudalerts2

import com.pelvinex.android.vdca.app.fraudcase.ClientRegistry
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse
import java.util.HashMap

object ComponentManager {
    private var lastId = ""
    private val responses = HashMap<String, ValidatePayloadResponse>()

    fun putResponse(key: String, response: ValidatePayloadResponse) {
        // The response is logged before it is stored, and a response stored under the same key
        // replaces any earlier one.
        HttpLogger.log("ComponentManager validate payload response : $response")
        responses[key] = response
    }

    fun getResponse(key: String): ValidatePayloadResponse? {
        // Returns null when no response has been stored under this key.
        return responses[key]
    }

    fun cachePayload(sessionManager: SessionManager) {
        ClientRegistry.register(sessionManager.createPaymentConfig(false), sessionManager.accountRepository)
        lastId = sessionManager.environmentName
    }

    fun latestId(): String {
        return lastId
    }
}
