package com.pelvinex.android.vdca.app.util;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class DecodeState3 {

    public int index;
    public int position;
    public char value;
    public char current;
    public int secondColumn;
    public char previous;
    public int secondRow;
    public int firstColumn;
    public int count;
    public int cursor;
    public char firstChar;
    public char secondChar;
    public int firstRow;
    public int accumulator;
    public int size;
    public int counter;
    public char result;
    public char nextChar;
    public char nextKey;
    public char output;
    public char keyChar;
    public char currentKey;
    public char mixChar;
    public char currentChar;
}
