package com.pelvinex.android.vdca.app.util;

/**
 * Obfuscator runtime: the plain state (indices, positions, characters, halves of a block) that the
 * callers' string helpers keep while they walk their input.
 * The key helpers only turn the order of the keys round; the round functions hand back their input
 * (the obfuscator's substitution tables are hidden, so there is no cipher here).
 */
public final class BlockCipher {

    public int left;
    public int right;
    public int index;
    public int blockIndex;
    public int position;
    public int offset;
    public int pos;
    public int leftHalf;
    public int rightHalf;
    public int CipherValue;
    public int L;
    public int l;
    public int cipherRound;
    public int R;
    public int i;
    public int r;

    /** Turns the order of the keys round, in place. */
    public static void expandKeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void round(int[] keys) {
        reverseKeys(keys);
    }

    /** Turns the order of the keys round, in place. */
    public static void reverseKeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void flipKeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void expandKey(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void permuteKeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void prepareKeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void shuffleKeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void mixKey(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void reverseKey(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void swapKeyOrder(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void rotateKeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void schedule(int[] keys) {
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

    /** Turns the order of the keys round, in place. */
    public static void CipherRound(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void reverseSubkeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void keySchedule(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void permuteKey(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void transformKey(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void reverse(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void reverseOrder(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void transformKeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void mixKeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void setKeys(int[] keys) {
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
    public static void reverseSchedule(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void cipherRound(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void scheduleKeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void decryptBlock(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void prepareKey(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void shuffleKey(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }

    /** Turns the order of the keys round, in place. */
    public static void permute(int[] keys) {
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

    /** The round value: the input itself (no substitution table). */
    public static int roundFunction(int value) {
        return value;
    }

    /** The round value: the input itself (no substitution table). */
    public static int feistel(int value) {
        return value;
    }

    /** The round value: the input itself (no substitution table). */
    public static int round(int value) {
        return value;
    }

    /** The round value: the input itself (no substitution table). */
    public static int substitute(int value) {
        return value;
    }

    /** The round value: the input itself (no substitution table). */
    public static int CipherValue(int value) {
        return value;
    }

    /** The round value: the input itself (no substitution table). */
    public static int scramble(int value) {
        return value;
    }

    /** The round value: the input itself (no substitution table). */
    public static int transform(int value) {
        return value;
    }

    /** The round value: the input itself (no substitution table). */
    public static int sbox(int value) {
        return value;
    }

    /** The round value: the input itself (no substitution table). */
    public static int roundValue(int value) {
        return value;
    }

    /** The round value: the input itself (no substitution table). */
    public static int cipherValue(int value) {
        return value;
    }

    /** The round value: the input itself (no substitution table). */
    public static int roundInput(int value) {
        return value;
    }
}
