package com.pelvinex.android.vdca.app.decode;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class DecoderState {

    public int position;
    public int index;
    public int secondColumn;
    public int offset;
    public int secondRow;
    public int firstColumn;
    public char firstChar;
    public char secondChar;
    public int firstRow;
    public char current;
}
