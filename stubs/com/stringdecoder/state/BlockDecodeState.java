// Stands in for com.stringdecoder.state.BlockDecodeState, a class of the string obfuscator's runtime
// library that the app was built with and that no registry serves: the shared lock and the index
// counter that the callers' block helpers keep (plain static fields, nothing is decoded here).
package com.stringdecoder.state;

public final class BlockDecodeState {
    public static final Object lock = new Object();
    public static int index;
}
