package com.pelvinex.android.vdca.app.cipher;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class SeedCipherState {

    public int index;
    public int offset;
}
