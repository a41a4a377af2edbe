package com.pelvinex.android.vdca.app.cipher;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class ShiftState {

    public int index;
    public int position;
    public int rotation;
    public char current;
    public int shift;
}
