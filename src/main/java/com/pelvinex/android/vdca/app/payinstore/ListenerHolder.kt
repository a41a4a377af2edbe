/*
 * Holds one process-wide event listener, which repository callbacks read whenever an event
 * arrives.
 */
package com.pelvinex.android.vdca.app.payinstore

import com.pelvinex.payinstoreservice.interfaces.IPayInStoreEventListener

object ListenerHolder {
    var listener: IPayInStoreEventListener? = null

    fun clearListener() { listener = null }
}
