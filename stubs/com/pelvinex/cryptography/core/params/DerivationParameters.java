// Stands in for com.pelvinex.cryptography.core.params.DerivationParameters of the maker's cryptography
// library, which no registry serves: the secret and the other info of a key derivation.
package com.pelvinex.cryptography.core.params;

public class DerivationParameters {
    public final byte[] secret;
    public final byte[] info;

    public DerivationParameters(byte[] secret, byte[] info) {
        this.secret = secret;
        this.info = info;
    }
}
