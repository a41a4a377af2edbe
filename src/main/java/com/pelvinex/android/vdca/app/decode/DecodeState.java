package com.pelvinex.android.vdca.app.decode;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class DecodeState {

    public int index;
    public int length;
    public char current;
    public int previous;
    public int position;
    public int seed;
}
