// Stands in for com.pelvinex.cbp.external.common.Hex of the maker's payment-token SDK, which no registry
// serves: lower-case hexadecimal of bytes, as bytes.
package com.pelvinex.cbp.external.common;

import java.nio.charset.StandardCharsets;

public final class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private Hex() {
    }

    public static byte[] encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[data[i] & 0xf];
        }
        return new String(out).getBytes(StandardCharsets.US_ASCII);
    }
}
