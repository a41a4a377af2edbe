package com.pelvinex.android.vdca.app.navigation5

/**
 * Told how the push client's registration ended (StartupController's push-client step waits on it).
 */
interface PushClientCallback {
    fun onSuccess()

    fun onFailure()
}
