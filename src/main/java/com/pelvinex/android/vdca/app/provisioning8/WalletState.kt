/*
 * Three wallet states: idle, an existing wallet's ID, or a retrieval failure reason.
 */
package com.pelvinex.android.vdca.app.provisioning8

sealed class WalletState {
    object Idle : WalletState()
    data class WalletExists(val walletId: String) : WalletState()
    data class RetrievalError(val reason: String) : WalletState()

}
