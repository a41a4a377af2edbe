// Stands in for com.common.text.DecodeState, a class of the string obfuscator's runtime library that
// the app was built with and that no registry serves: the shared lock, counters and the current and
// previous characters that the callers' helpers keep (plain static fields, nothing is decoded here).
package com.common.text;

public final class DecodeState {
    public static final Object lock = new Object();
    public static int index;
    public static int position;
    public static char currentChar;
    public static char previousChar;
}
