// Stands in for com.pelvinex.cryptography.core.generators.kdf.DerivedBytesGenerator of the maker's
// cryptography library, which no registry serves: a counter-mode key derivation that fills the output
// with digest(counter || secret || info) for counter = 1, 2, ... (counter as 4 bytes, big-endian).
package com.pelvinex.cryptography.core.generators.kdf;

import com.pelvinex.cryptography.core.digests.HashDigest;

import java.nio.ByteBuffer;

public class DerivedBytesGenerator {
    private final HashDigest digest;
    public byte[] secret;
    public byte[] info;

    public DerivedBytesGenerator(HashDigest digest) {
        this.digest = digest;
    }

    public void generate(byte[] out) {
        int offset = 0;
        for (int counter = 1; offset < out.length; counter++) {
            digest.update(ByteBuffer.allocate(4).putInt(counter).array());
            digest.update(secret);
            if (info != null) {
                digest.update(info);
            }
            byte[] block = digest.doFinal();
            int length = Math.min(block.length, out.length - offset);
            System.arraycopy(block, 0, out, offset, length);
            offset += length;
        }
    }
}
