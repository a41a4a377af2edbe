/*
 * Plain holder of seven public int fields, with no methods.
 */
package com.pelvinex.android.vdca.app.util;

public final class Position2 {
    public int index;
    public int offset;
    public int position;
    public int value;
    public int count;
    public int seed;
    public int clipRefCount;
}
