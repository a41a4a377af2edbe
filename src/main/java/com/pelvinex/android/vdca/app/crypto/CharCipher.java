package com.pelvinex.android.vdca.app.crypto;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class CharCipher {

    public int position;
    public int offset;
}
