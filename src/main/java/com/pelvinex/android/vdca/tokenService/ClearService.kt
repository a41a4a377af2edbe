package com.pelvinex.android.vdca.tokenService

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.pelvinex.android.vdca.app.cache.SessionTimer

/**
 * Started with the app (from the splash screen): it is told when the user removes the app's task,
 * and then stops the session timer, so that no session outlives the closed app.
 */
class ClearService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        SessionTimer.getInstance().stopTicker()
        stopSelf()
    }
}
