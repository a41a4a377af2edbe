package com.pelvinex.android.vdca.digitalissuance.network

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.pelvinex.android.vdca.app.logging3.HttpResult

/**
 * Turns a request result into the code and message of its VMCP error body ({"error": {"code", "detail"}});
 * without such a body the HTTP status code and the raw message are kept.
 */
object VmcpErrorParser {

    @JvmStatic
    fun fromResponse(result: HttpResult): StringPair {
        val (status, body) = when (result) {
            is HttpResult.Failure -> result.code.toString() to result.message
            is HttpResult.Success -> result.code.toString() to (result.body as? String)
            else -> null to null
        }
        val error = try {
            body?.let { Gson().fromJson(it, VmcpError::class.java)?.error }
        } catch (e: JsonParseException) {
            null
        }
        return StringPair(error?.code ?: status, error?.detail ?: body)
    }
}
