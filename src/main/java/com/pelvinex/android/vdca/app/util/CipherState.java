package com.pelvinex.android.vdca.app.util;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 */
public final class CipherState {

    public int index;
    public int secondColumn;
    public int position;
    public int secondRow;
    public int firstColumn;
    public int firstRow;
    public char second;
    public char first;
    public char firstChar;
    public char secondChar;
    public int pos;
    public int colB;
    public int col2;
    public char current;
    public int rowB;
    public int col1;
    public int row2;
    public int offset;
    public int colA;
    public int rowA;
    public int row1;
    public int firstCol;
    public int secondCol;
    public int shift;
    public int idx;
    public char previous;
    public int rotation;
    public int key;
    public int column2;
    public int columnNumber2;
    public int rowKey;
    public char leftChar;
    public char rightChar;
    public int count;
    public int shiftA;
    public char temp1;
    public char inner1;
    public int column1;
    public int rowNumber2;
    public int columnNumber1;
    public int row;
    public int colKey;
    public int shiftB;
    public int valA;
    public int valB;
    public int char1;
    public int char2;
    public int tncLinkText;
    public int tncTextColor;
    public int rowNumber1;
    public int col;
    public char charB;
    public char charA;
}
