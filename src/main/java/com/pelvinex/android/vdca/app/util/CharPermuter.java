package com.pelvinex.android.vdca.app.util;

/**
 * Rearranges a char [] using a long bit-mask: up to four characters whose bit in
 * the mask equals the given flag are placed first, the others are placed from
 * index 4 on; once that area is full, the remaining characters fill the front.
 */
public final class CharPermuter {
    public int begin;
    public int global;
    public int end;
    public int index;
    public int offset;
    public int offsetIndex;
    public int outputIndex;
    public int shiftedIndex;
    public int cursor;
    public int blockIndex;
    public int position;
    public int count;
    public int rotation;
    public int keyOffset;
    public int firstRow;
    public int secondRow;
    public int firstColumn;
    public int secondColumn;
    public char first;
    public char second;
    public char current;
    public int key;
    public int cycleIndex;
    public int outputPosition;
    public int relativeIndex;
    public int keyIndex;
    public int payloadIndex;

    public static char[] permute(long word, char[] chars, int flag) {
        char output[] = new char[chars.length];
        int ones = 0;
        int zeroes = 4;
        for (int i = 0; i < chars.length; i++) {
            if (((word >>> i) & 1) == flag && ones < 4) {
                output[ones++] = chars[i];
            } else if (zeroes < chars.length) {
                output[zeroes++] = chars[i];
            } else {
                output[ones++] = chars[i];
            }
        }
        return output;
    }
}
