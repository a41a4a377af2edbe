package com.pelvinex.android.vdca.app.cipher;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 * The key helpers only turn the order of the keys round; the round functions hand back their input
 * (the obfuscator's substitution tables are hidden, so there is no cipher here).
 */
public final class BlockCursor {

    public int index;
    public int left;
    public int right;

    /** Turns the order of the keys round, in place. */
    public static void permuteKeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** The round value: the input itself (no substitution table). */
    public static int mix(int value) {
        return value;
    }
}
