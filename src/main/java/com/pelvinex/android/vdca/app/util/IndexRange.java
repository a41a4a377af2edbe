/*
 * Public mutable holder of int bounds and positions plus two char slots, with no methods or
 * constraints linking its fields.
 */
package com.pelvinex.android.vdca.app.util;

public final class IndexRange {
    public int begin;
    public int end;
    public int index;
    public int length;
    public int count;
    public int limit;
    public int size;
    public int position;
    public int startIndex;
    public int endIndex;
    public int bZero;
    public int bEnd;
    public int start;
    public char current;
    public char previous;
}
