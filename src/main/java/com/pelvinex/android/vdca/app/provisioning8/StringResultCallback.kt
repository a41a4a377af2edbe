/*
 * Adapts a TokenDataListener callback to a coroutine continuation, which resumes with the wallet
 * id for WalletExists and with null for every other state.
 */
package com.pelvinex.android.vdca.app.provisioning8

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

class StringResultCallback internal constructor(
    private val continuation: Continuation<String?>,
    private val result: Ref.ObjectRef<String?>
) : TokenDataListener {

    override fun onPayloadReceived(status: WalletState) {
        if (status is WalletState.RetrievalError) {
            // On a retrieval error the shared ref is left as it was, so only the continuation sees
            // the null.
            this.continuation.resumeWith(Result.success(null))
            return
        }
        result.element = if (status is WalletState.WalletExists) status.walletId else null
        this.continuation.resumeWith(Result.success(result.element))
    }
}
