package com.pelvinex.android.vdca.app.profiling

import android.content.Context

/**
 * Profiling parameters
 *
 * @param[context] Application context
 * @param[clientId] Client identifier
 * @param[serverUrl] Profiling server URL
 * @param[networkTimeout] Optional network timeout
 *
 */
internal data class ProfilingConfig(
    val context: Context,
    val clientId: String,
    val serverUrl: String,
    val networkTimeout: Int?
) {
    // The client identifier is printed directly after the context, without a label.
    override fun toString(): String =
        "ProfilingConfig(context=" + context + "" + clientId + ", serverUrl=" + serverUrl +
            ", networkTimeout=" + networkTimeout + ")"
}
