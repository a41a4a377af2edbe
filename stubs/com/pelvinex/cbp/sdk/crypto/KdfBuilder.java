// Stands in for com.pelvinex.cbp.sdk.crypto.KdfBuilder of the maker's payment-token SDK (the tree holds
// only MacCalculator and SessionKeys of that package): builds the "other info" input of a key
// derivation from its parts, each written with its length (4 bytes, big-endian) in front.
package com.pelvinex.cbp.sdk.crypto;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class KdfBuilder {
    private final byte[][] parts;

    public KdfBuilder(byte[]... parts) {
        this.parts = parts;
    }

    public byte[] build() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(ByteBuffer.allocate(4).putInt(part.length).array(), 0, 4);
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
