/*
 * Declares callbacks that receive a WalletCallback. Implementers must supply onAttachWithState and
 * onDetach, and the other four methods do nothing by default.
 */
package com.pelvinex.android.vdca.app.keys

internal interface KeyListener {

    fun onUpdate(client: WalletCallback, state: SessionState) {}

    fun onAttach(client: WalletCallback) {}

    fun onAttachWithState(client: WalletCallback, state: SessionState)

    fun onDetach(client: WalletCallback)

    fun onDetachWithState(client: WalletCallback, state: SessionState) {}

    fun onClear(client: WalletCallback) {}
}
