/*
 * Forwards session events to a transport when it reports ready, and otherwise queues them until
 * the transport calls back with ready true. Submit, the callback and the flush are synchronized on
 * the same instance, so the queue is only touched under that lock.
 */
package com.pelvinex.android.vdca.app.analytics8

class BufferingEventSink(
    private val transport: EventSink
) : EventSink2, ResultCallback2 {

    private val queue = mutableListOf<SessionInfo>()

    @Volatile var enabled = true

    @Volatile private var transportReady = transport.isReady()

    init {
        // Registers this sink so that onResult hears about readiness changes.
        transport.setCallback(this)
    }

    @Synchronized
    override fun submit(info: SessionInfo) {
        // A disabled sink drops events outright instead of queueing them.
        if (!enabled) { return }
        if (transport.isReady()) {
            transport.track(info.deviceId, info.extras)
        } else {
            queue.add(info)
        }
    }

    @Synchronized
    override fun onResult(ready: Boolean) {
        transportReady = ready
        if (transportReady && queue.any()) {
            flushQueue()
        }
    }

    @Synchronized private fun flushQueue() {
        // Readiness is checked again here, and if it is false the queue is kept for a later
        // callback.
        if (transport.isReady()) {
            queue.forEach {
                transport.track(it.deviceId, it.extras)
            }
            queue.clear()
        }
    }
}
