// Stands in for com.pelvinex.cryptography.core.digests.HashDigest of the maker's cryptography library,
// which no registry serves: a SHA-256 message digest (the platform's MessageDigest).
package com.pelvinex.cryptography.core.digests;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashDigest {
    private final MessageDigest digest;

    public HashDigest() {
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] input) {
        digest.update(input);
    }

    public byte[] doFinal() {
        return digest.digest();
    }
}
