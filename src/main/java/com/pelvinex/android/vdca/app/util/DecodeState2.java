package com.pelvinex.android.vdca.app.util;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class DecodeState2 {

    public int index;
    public int position;
    public int pos;
    public int count;
    public char current;
    public int i;
    public char previous;
    public int key;
    public char value;
}
