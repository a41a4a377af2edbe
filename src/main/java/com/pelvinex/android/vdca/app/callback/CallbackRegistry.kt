package com.pelvinex.android.vdca.app.callback

import java.lang.ref.WeakReference

/**
 * Holds, weakly, the listener that a wallet push (VCEH) tells when it has finished: [Listener.onComplete] with
 * `walletOpened` = the wallet's own page was opened to finish it. Without a listener nobody is told.
 */
object CallbackRegistry {

    var listener: WeakReference<Listener> = WeakReference(null)
        private set

    fun setListener(listener: Listener) {
        this.listener = WeakReference(listener)
    }

    fun interface Listener {
        fun onComplete(walletOpened: Boolean)
    }
}
