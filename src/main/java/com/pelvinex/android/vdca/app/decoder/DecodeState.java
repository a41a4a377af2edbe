package com.pelvinex.android.vdca.app.decoder;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class DecodeState {

    public int index;
    public char current;
    public int length;
    public int position;
    public char previous;
    public int count;
    public char currentChar;
    public int previousChar;
}
