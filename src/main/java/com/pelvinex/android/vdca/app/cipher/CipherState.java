package com.pelvinex.android.vdca.app.cipher;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 * The key helpers only turn the order of the keys round; the round functions hand back their input
 * (the obfuscator's substitution tables are hidden, so there is no cipher here).
 */
public final class CipherState {

    public int index;
    public int position;
    public int left;
    public int right;
    public int length;
    public char current;
    public int shift;
    public char value;
    public char previous;
    public int count;
    public int seed;
    public int key;

    /** Turns the order of the keys round, in place. */
    public static void prepareKeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void reorderKey(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void reorderKeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** The round value: the input itself (no substitution table). */
    public static int round(int value) {
        return value;
    }

    /** The round value: the input itself (no substitution table). */
    public static int mixHalf(int value) {
        return value;
    }

    /** The round value: the input itself (no substitution table). */
    public static int mix(int value) {
        return value;
    }
}
