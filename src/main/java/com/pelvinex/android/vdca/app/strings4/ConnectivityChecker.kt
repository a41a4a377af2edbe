package com.pelvinex.android.vdca.app.strings4

import android.content.Context

/** Tells whether the device currently has a connected network. */
interface ConnectivityChecker {
    fun isConnected(context: Context): Boolean
}
