package com.pelvinex.android.vdca.app.codec;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class IndexDecoder {

    public int index;
    public int length;
}
