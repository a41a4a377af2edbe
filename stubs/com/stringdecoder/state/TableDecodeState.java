// Stands in for com.stringdecoder.state.TableDecodeState, a class of the string obfuscator's runtime
// library that the app was built with and that no registry serves: the shared lock and the index/length
// counters that the callers' table helpers keep (plain static fields, nothing is decoded here).
package com.stringdecoder.state;

public final class TableDecodeState {
    public static final Object lock = new Object();
    public static int index;
    public static int length;
}
