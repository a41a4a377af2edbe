/*
 * Wraps the ThreatMetrix SDK's singleton. configure builds connection settings and a TMXConfig
 * from a ProfilingConfig and initializes the SDK. profileSession then runs one profiling pass for
 * a session ID and suspends until the SDK's callback delivers the result. configure should run
 * before profileSession, because both use the same TMXProfiling instance.
 */
package com.pelvinex.android.vdca.app.profiling2

import com.lexisnexisrisk.threatmetrix.rl.TMXConfig
import com.lexisnexisrisk.threatmetrix.rl.TMXProfiling
import com.lexisnexisrisk.threatmetrix.rl.TMXProfilingHandle
import com.lexisnexisrisk.threatmetrix.rl.TMXProfilingOptions
import com.lexisnexisrisk.threatmetrix.rl.tmxprofilingconnections.TMXProfilingConnections
import com.pelvinex.android.vdca.app.profiling.ProfilingConfig
import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.TimeUnit

internal class ThreatMetrixProfiler2 {
    private val profiling = TMXProfiling.getInstance()

    fun configure(config: ProfilingConfig) {
        // Create Connections object used by ThreatMetrix SDK
        val pConnections =
            config.networkTimeout?.let { timeout ->
                TMXProfilingConnections().setConnectionTimeout(timeout, TimeUnit.SECONDS).disableNonfatalLogs()
            } ?: TMXProfilingConnections().disableNonfatalLogs()

        // Create and configure a TMXConfig object
        val tmxConfig =
            TMXConfig()
                .setOrgId(config.clientId)
                .setContext(config.context)
                .setFPServer(config.serverUrl)
                .setProfilingConnections(pConnections)
                .disableOption(4L)
                .disableNonfatalLogs()

        // Initialize the SDK
        profiling.init(tmxConfig)
    }

    suspend fun profileSession(sessionId: String): TMXProfilingHandle.Result {
        // The deferred bridges the SDK's callback into the coroutine, and await suspends until the
        // callback completes it, so a callback that never fires leaves the caller suspended.
        val deferred = CompletableDeferred<TMXProfilingHandle.Result>()
        val params = TMXProfilingOptions().setCustomAttributes(null).setSessionID(sessionId)
        profiling.profile(params) { result ->
            result.getSessionID()
            result.getStatus().getDesc()
            deferred.complete(result)
        }
        return deferred.await()
    }

    companion object
}
