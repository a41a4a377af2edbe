package com.pelvinex.android.vdca.app.account2

import java.util.concurrent.ConcurrentHashMap

/**
 * The token statuses that the token-status service reported to the server, by digital card id, and the cards whose
 * report failed (to be sent again).
 */
object TokenStatusStore {
    private val statuses = ConcurrentHashMap<String, String>()
    private val failedUpdates = ConcurrentHashMap.newKeySet<String>()

    /** The server took [status] for the card's token. */
    fun saveTokenStatus(digitalCardId: String?, status: String?) {
        if (digitalCardId == null) return
        if (status != null) statuses[digitalCardId] = status
        failedUpdates.remove(digitalCardId)
    }

    /** The card's status report failed. */
    fun markUpdateFailed(digitalCardId: String?) {
        if (digitalCardId != null) failedUpdates.add(digitalCardId)
    }
}
