// Stands in for com.pelvinex.cbp.core.KeyPairLoader of the maker's payment-token SDK, which no registry
// serves: loads a key pair of the device by alias from the SDK's storage (created there on first use).
// The SDK must have been initialised.
package com.pelvinex.cbp.core;

import com.pelvinex.cbp.sdk.internal.store.SdkStore;

import java.security.KeyPair;

public class KeyPairLoader {
    public KeyPair loadKeyPair(String alias) {
        SdkStore store = SdkStore.current();
        if (store == null) {
            throw new IllegalStateException("The payment SDK is not initialised");
        }
        return store.keyPair(alias);
    }
}
