// Stands in for com.pelvinex.cbp.external.common.Base64 of the maker's payment-token SDK, which no registry
// serves: standard Base64 (no line breaks) of bytes, as bytes.
package com.pelvinex.cbp.external.common;

public final class Base64 {
    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
