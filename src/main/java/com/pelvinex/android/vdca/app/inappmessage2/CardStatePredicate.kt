package com.pelvinex.android.vdca.app.inappmessage2

internal class CardStatePredicate {

    // Passes the received value through unchanged
    suspend fun runSuspend(value: Boolean): Boolean = value
}
