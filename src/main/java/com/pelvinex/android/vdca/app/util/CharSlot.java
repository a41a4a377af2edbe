package com.pelvinex.android.vdca.app.util;

public final class CharSlot {
    public int index;
    public int length;
    public char first;
    public char second;
}
