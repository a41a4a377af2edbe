/*
 * Forwards each WalletCallback operation to a TransactionApi and reports the outcome to a
 * KeyListener. Every suspend operation calls the repository, then signals success, or logs the
 * exception message and passes the listener a SessionState built by mapError. Exceptions are
 * caught and never rethrown. isReady and submitRequest both go through syncStatus.
 */
package com.pelvinex.android.vdca.app.auth2

import com.pelvinex.android.vdca.app.keys.KeyListener
import com.pelvinex.android.vdca.app.keys.SessionState
import com.pelvinex.android.vdca.app.keys.TransactionApi
import com.pelvinex.android.vdca.app.keys.WalletCallback
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.result2.ResultException
import com.pelvinex.android.vdca.app.crypto8.Token

internal class CheckoutController(
    private val repository: TransactionApi,
    val sessionState: KeyListener
) : WalletCallback {

    override fun register(token: Token) {
        repository.setListener(token)
    }

    override suspend fun refresh(scope: String?, token: String?) {
        try {
            repository.submitCredentials(scope, token)
            // Runs only if submitCredentials returned without throwing.
            sessionState.onDetach(this)
        } catch (ex: Exception) {
            HttpLogger.log(ex.message.orEmpty())
            sessionState.onUpdate(this, mapError(ex))
        }
    }

    override suspend fun clear() {
        try {
            repository.start()
            sessionState.onClear(this)
        } catch (ex: Exception) {
            HttpLogger.log(ex.message.orEmpty())
            sessionState.onDetachWithState(this, mapError(ex))
        }
    }

    override suspend fun isReady(): Boolean {
        // Turns the repository's enabled flag off and returns true only if that succeeds.
        return syncStatus(false)
    }

    override suspend fun submitRequest(
        token: String?,
        cryptogram: String?,
        requestId: String?,
        amount: String?,
        currency: String?,
        disable: Boolean
    ) {
        try {
            repository.update(token, cryptogram, requestId, amount, currency)
            // Inverts disable, so disable=true calls setEnabled(false). syncStatus reports its own
            // failure, so the catch below only covers update.
            syncStatus(!disable)
        } catch (ex: Exception) {
            HttpLogger.log(ex.message.orEmpty())
            sessionState.onAttachWithState(this, mapError(ex))
        }
    }

    private suspend fun syncStatus(flag: Boolean): Boolean {
        try {
            repository.setEnabled(flag)
            sessionState.onAttach(this)
            return true
        } catch (ex: Exception) {
            HttpLogger.log(ex.message.orEmpty())
            sessionState.onAttachWithState(this, mapError(ex))
        }
        return false
    }

    /**
     * A ResultException's result goes to SessionState.create. Any other exception becomes
     * FailedState with its message, or an empty one when the message is null.
     */
    private fun mapError(ex: Exception): SessionState {
        return if (ex is ResultException) {
            SessionState.create(ex.result)
        } else {
            SessionState.FailedState(ex.message.orEmpty())
        }
    }
}
