package com.pelvinex.android.vdca.app.util;

public final class IndexRange {
    public int begin;
    public int end;
}
