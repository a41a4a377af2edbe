/*
 * Keeps a single callback in file scope, shared by every SessionManager.
 */
package com.pelvinex.android.vdca.app.session4

private var callback: (() -> Unit)? = null

/**
 * The sessionManager argument does not affect which callback is returned.
 */
fun getCallback(sessionManager: SessionManager): (() -> Unit)? {
    return callback
}

fun setCallback(sessionManager: SessionManager, value: (() -> Unit)?) {
    callback = value
}
