/*
 * Starts an expiry task alongside its own timer, then, after nine tenths of the expiry time, calls
 * stop on the refresher that both share.
 */
package com.pelvinex.android.vdca.app.token

import com.pelvinex.android.vdca.app.logging3.HttpLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TokenRefreshJob(
    private val expiryMillis: Long,
    private val refresher: Stoppable
) {

    suspend fun runSuspend(scope: CoroutineScope) {
        val expiryTask = TokenExpiryTask(expiryMillis, refresher)
        // launch returns at once, so the timer below runs alongside the task.
        scope.launch { expiryTask.runExpiry(this) }

        // Multiplying before dividing keeps integer precision, e.g. 60000 ms gives 54000 ms.
        val delayMillis = (expiryMillis * 9 / 10) //start 10% before the token expires
        HttpLogger.log("mepAnalytics Starting refresh token expiry for $delayMillis milliseconds at ${System.currentTimeMillis()}")
        delay(delayMillis)
        HttpLogger.log("mepAnalytics Proactive Token Refresh at ${System.currentTimeMillis()}")
        refresher.stop()
    }

}
