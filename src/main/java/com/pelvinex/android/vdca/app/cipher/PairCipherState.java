package com.pelvinex.android.vdca.app.cipher;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class PairCipherState {

    public int index;
    public int position;
    public int secondColumn;
    public int secondRow;
    public int firstColumn;
    public int firstRow;
    public char first;
    public char second;
    public int secondCol;
    public int firstCol;
    public char firstChar;
    public char secondChar;
}
