/*
 * Pairs a code with a message; both are set only in the constructor, without null checks, and read
 * through getters.
 */
package com.pelvinex.android.vdca.digitalissuance.network;

public class StringPair {
    private String code;
    private String message;

    public StringPair(String code, String message) {
        this.code = code;
        this.message = message;

    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
