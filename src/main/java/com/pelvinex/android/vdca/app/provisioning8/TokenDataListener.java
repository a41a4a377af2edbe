/*
 * Callback through which a WalletState payload is handed to a listener.
 */
package com.pelvinex.android.vdca.app.provisioning8;

public interface TokenDataListener {
    void onPayloadReceived(WalletState payload);
}
