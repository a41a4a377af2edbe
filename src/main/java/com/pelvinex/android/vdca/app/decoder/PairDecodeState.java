package com.pelvinex.android.vdca.app.decoder;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class PairDecodeState {

    public int index;
    public int secondColumn;
    public int secondRow;
    public int firstColumn;
    public char first;
    public char second;
    public int firstRow;
}
