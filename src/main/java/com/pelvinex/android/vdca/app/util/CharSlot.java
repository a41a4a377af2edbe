/*
 * Groups int and char counters, positions and character slots as public mutable fields with no
 * methods. Any holder can read and change them directly, and no invariant ties one field to
 * another.
 */
package com.pelvinex.android.vdca.app.util;

public final class CharSlot {
    public int index;
    public int length;
    public char first;
    public char second;
    public int position;
    public int count;
    public int size;
    public int cursor;
    public int shift;
    public int firstRow;
    public int secondRow;
    public int firstColumn;
    public int secondColumn;
    public char current;
    public char previous;
    public char value;
    public int offset;
    public int rotation;
    public int step;
    public int counter;
    public int key;
    public char currentChar;
    public char previousChar;
}
