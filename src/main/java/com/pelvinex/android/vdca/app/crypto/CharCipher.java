package com.pelvinex.android.vdca.app.crypto;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class CharCipher {

    public int position;
    public int offset;

    /**
     * The buffer a caller walks from index 4 on: the input characters as given (no key stream is
     * derived here); an absent input gives an empty buffer.
     */
    public static char[] expand(long key, char[] chars, int offset) {
        return chars == null ? new char[0] : chars.clone();
    }
}
