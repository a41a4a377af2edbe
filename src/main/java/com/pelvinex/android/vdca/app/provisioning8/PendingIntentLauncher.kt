/*
 * Launches the Google Pay push tokenize screen from a pending intent, so that the screen's result
 * comes back to the given activity under the stored request code.
 */
package com.pelvinex.android.vdca.app.provisioning8

import android.app.Activity
import android.app.PendingIntent
import com.pelvinex.android.vdca.app.logging3.HttpLogger

/**
 * Callback that listens to the [PendingIntent] received upon the successful completion of
 * [PushProvisioner.pushTokenize]
 */
class PendingIntentLauncher(private val activity: Activity, val requestCode: Int):
    (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // The cast throws for anything other than a PendingIntent, including null.
        // PushProvisioner.pushTokenize passes its success result here.
        startPendingIntent(p1 as PendingIntent)
    }

    fun startPendingIntent(intent: PendingIntent) {
        HttpLogger.log("GUPP Pending intent received, launching Push Tokenize flow $intent")
        activity.startIntentSenderForResult(intent.intentSender,
            requestCode,
            null,
            0,
            0,
            0,
            null)
    }
}
