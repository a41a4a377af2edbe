package com.pelvinex.android.vdca.app.devicekeys

/**
 * Sends the device's profile for pay in store; [submit] sends it.
 */
interface Dispatcher {
    fun submit()
}
