package com.pelvinex.android.vdca.app.util;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class DecodeState4 {

    public int index;
    public int position;
    public int key;
    public int pos;
    public int seed;
    public int secondColumn;
    public int secondRow;
    public int firstColumn;
    public char second;
    public int offset;
    public int firstRow;
    public char first;
    public int shift;
    public int length;
    public char current;
    public int tag;
    public char firstChar;
    public char secondChar;
    public int count;
    public char previous;
    public int base;
    public int salt;
    public int mode;
    public int level;
    public int seedValue;
}
