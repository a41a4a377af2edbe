package com.pelvinex.android.vdca.app.util;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class ShiftDecodeState {

    public int index;
    public int rotation;
    public char current;
}
