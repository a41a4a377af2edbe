package com.pelvinex.android.vdca.app.util;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class DecodeState {

    public int index;
    public int shift;
    public char current;
    public int rotation;
    public int offset;
    public int position;
    public char currentChar;
    public int secondColumn;
    public int pos;
    public int secondRow;
    public int firstColumn;
    public int i;
    public char previous;
    public int firstRow;
    public char second;
    public char value;
    public char first;
    public int count;
    public int length;
    public char firstChar;
    public char secondChar;
    public int val;
    public int key;
    public char sourceChar;
    public int seed;
    public char num;
    public int charCode;
    public int tag;
    public int context;
}
