/*
 * Declares navigation to an HttpResult and a back step, and nests Strings2. Its navigateDefault
 * passes a result, or null when bit 0 of flags is set, on to navigateTo. When the last argument is
 * non-null, it instead throws UnsupportedOperationException with a message built by decodeChars.
 * decodeChars runs each pair of chars through 16 two-half rounds, with each half computed by a
 * reflectively resolved static method cached in ReflectionCache.cache, and then calls a second
 * cached method, named by decodeBytes, with the shared Position2. The counters and mask chars are
 * static and set once in the static initializer.
 */
package com.pelvinex.android.vdca.app.navigation5;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;

public interface Navigator2 {

    void navigateTo(HttpResult result);

    void goBack();

    final class Strings2 {
        /**
         * decodeBytes reads this from index 4 onward and subtracts each byte from a running value;
         * initKeys sets it to an empty array.
         */
        private static byte[] keyBytes;
        private static int keyBase;

        private static int cipherCounter, cipherParity, callCounter, callParity;

        // Clears the result when bit 0 of the mask is set; a non-null last argument is rejected.
        public static void navigateDefault(Navigator2 self, HttpResult result, int flags, Object obj) {
            int parity = 2 % 2;
            // callParity is only ever assigned 1, so next is always 78, callCounter becomes 78,
            // and the even branch below is the one that runs.
            int turn = callParity;
            int next = turn + 77;
            callCounter = next % 128;
            check: {
                if (next % 2 != 0) {
                    int trap = 41 / 0;
                    if (obj != null) {
                        break check;
                    }
                } else if (obj != null) {
                    break check;
                }
                // With flags = 3, bit 0 is set, so result is replaced by null before navigateTo;
                // with flags = 2 the caller's result passes through. turn becomes 1 + 9 = 10 here.
                if ((flags & 1) != 0) {
                    turn += 9;
                    callCounter = turn % 128;
                    int turnParity = turn % 2;
                    result = null;
                }
                self.navigateTo(result);
                return;
            }
            // This is reached only when obj is non-null, so navigateTo is skipped. Key codes are
            // far below 65536, so the shift yields 0 and k2, the number of chars kept, is 100.
            int k2 = (KeyEvent.getMaxKeyCode() >> 16) + 100;
            Object[] out = new Object[1];
            decodeChars("", k2, out);
            throw new UnsupportedOperationException(((String) out[0]).intern());
        }

        /**
         * maskB and maskC enter the two mix values, and maskE and maskA are the fourth argument of
         * the first and second half-round.
         */
        private static char maskC;
        private static char maskA;

        static void initKeys() {
            keyBytes = new byte[]{};
            keyBase = 103;
        }

        static {
            // initKeys runs first, so keyBytes is non-null before decodeBytes can read it. maskB
            // and maskE are declared later without initializers, so the values assigned here are
            // kept.
            initKeys();
            cipherCounter = 0;
            cipherParity = 1;
            callCounter = 0;
            callParity = 1;
            maskC = (char) 0x7e78;
            maskA = (char) 0xfcdb;
            maskB = (char) 0x8666;
            maskE = (char) 0xafc3;
        }

        // Deciphers the string two chars at a time; the round function is resolved reflectively.
        private static void decodeChars(String name, int count, Object[] out) {
            try {
                int p = 2 % 2;
                Object dataSrc;
                if (name != null) {
                    // cipherCounter starts at 0 and each call adds 11 and then 111 modulo 128, so
                    // it stays even and step stays odd. On the first call step is 11, so the
                    // throwing branch is skipped.
                    int step = cipherCounter + 11;
                    cipherParity = step % 128;
                    if (step % 2 == 0) {
                        name.toCharArray();
                        ((Object) null).hashCode();
                        throw null;
                    }
                    dataSrc = name.toCharArray();
                    int after = cipherParity + 111;
                    cipherCounter = after % 128;
                    int afterParity = after % 2;
                } else {
                    dataSrc = name;
                }

                // Each pass reads positions index and index + 1, so the input must hold an even
                // number of chars, and count must not exceed that length.
                char[] chars = (char[]) dataSrc;
                Position2 idx = new Position2();
                char[] result = new char[chars.length];
                idx.index = 0;
                char[] block = new char[2];
                while (idx.index < chars.length) {
                    block[0] = chars[idx.index];
                    block[1] = chars[idx.index + 1];
                    // sum drops by 40503 per round, from 58224 to 17721 after one round and to
                    // -589824 after 16; both halves of a round use the same sum.
                    int sum = 58224;
                    int round = 0;
                    while (true) {
                        Throwable failure;
                        cipher: {
                            if (round < 16) {
                                char v0 = block[1];
                                char v1 = block[0];
                                // + binds tighter than ^, so this is (v1 + sum) ^ ((v1 << 4) + k),
                                // where the char cast keeps only the low 16 bits of maskB XOR the
                                // constant.
                                int mix = v1 + sum ^ (v1 << 4) + (char) (int) (maskB ^ 0xd8f775ed9f111d2L);
                                int idxr = v1 >>> 5;
                                char cByte = maskE;
                                char reg;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = (int) cByte;
                                    args[2] = idxr;
                                    args[1] = mix;
                                    args[0] = (int) v0;
                                    // The second half-round uses the same cache key, so whichever
                                    // lookup runs first fills the entry for both.
                                    Object method = ReflectionCache.cache.get(-1116243548);
                                    if (method == null) {
                                        method = ((Class) ReflectionCache.resolveClass(Color.alpha(0) + 103, 34 - TextUtils.lastIndexOf("", '0', 0),
                                                (char) (TextUtils.indexOf("", '0') + 1)))
                                                .getMethod("", int.class, int.class, int.class, int.class);
                                        ReflectionCache.cache.put(-1116243548, method);
                                    }
                                    reg = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break cipher;
                                }
                                block[1] = reg;
                                char v2 = block[0];
                                int mix2 = reg + sum ^ (reg << 4) + (char) (int) (maskC ^ 0xd8f775ed9f111d2L);
                                int idxr2 = reg >>> 5;
                                char aByte = maskA;
                                char reg2;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = (int) aByte;
                                    args[2] = idxr2;
                                    args[1] = mix2;
                                    args[0] = (int) v2;
                                    Object method = ReflectionCache.cache.get(-1116243548);
                                    if (method == null) {
                                        method = ((Class) ReflectionCache.resolveClass(103 - (ViewConfiguration.getTouchSlop() >> 8),
                                                TextUtils.getOffsetBefore("", 0) + 35,
                                                (char) (TextUtils.lastIndexOf("", '0', 0) + 1)))
                                                .getMethod("", int.class, int.class, int.class, int.class);
                                        ReflectionCache.cache.put(-1116243548, method);
                                    }
                                    reg2 = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break cipher;
                                }
                                block[0] = reg2;
                                sum -= 40503;
                                round++;
                                int roundStep = cipherCounter + 119;
                                cipherParity = roundStep % 128;
                                int roundParity = roundStep % 2;
                                continue;
                            }
                            result[idx.index] = block[0];
                            result[idx.index + 1] = block[1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = idx;
                                args[0] = idx;
                                // This method has its own cache key, and decodeBytes supplies its
                                // name from three zero arguments.
                                Object method = ReflectionCache.cache.get(-937935772);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.resolveClass(1143 - ExpandableListView.getPackedPositionType(0L),
                                            35 - TextUtils.indexOf("", ""),
                                            (char) (TextUtils.indexOf("", '0', 0, 0) + 24943));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] methodName = new Object[1];
                                    decodeBytes(zero, zeroCopy, (byte) zeroCopy, methodName);
                                    method = owner.getMethod((String) methodName[0], Object.class, Object.class);
                                    ReflectionCache.cache.put(-937935772, method);
                                }
                                // Advances the position to the next block.
                                ((Method) method).invoke(null, args);
                                // This break leaves only the round loop, and the outer while tests
                                // idx.index again, so the loop ends only once the reflective call
                                // has moved idx past the input.
                                break;
                            } catch (Throwable e) {
                                failure = e;
                            }
                        }
                        // Method.invoke wraps target exceptions in InvocationTargetException, so
                        // the cause is thrown when present.
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                }
                if ("".equals(name)) { out[0] = ""; return; }
                out[0] = new String(result, 0, count);

            } catch (Throwable t) { throw rethrow(t); }
        }

        // Builds a method name from the key bytes.
        private static void decodeBytes(short difA, byte difB, short difC, Object[] out) {
            byte[] src = keyBytes;
            // vLen is 1 - 4 * difA, so difA 0 gives one byte and difA -1 gives five. The first
            // byte is the starting prev, and each later byte is the previous one minus the next
            // src byte, e.g. 50 and then 3 gives 47.
            int vLen = 1 - difA * 4;
            int prev = 114 - difC * 3;
            int idx = 4 - difB * 4;
            byte[] result = new byte[vLen];

            fill: {
                int next;
                int outIdx;
                if (src == null) {
                    next = prev;
                    outIdx = 0;
                    prev = idx;
                } else {
                    int first = 0;
                    outIdx = first + 1;
                    result[first] = (byte) prev;
                    if (outIdx == vLen) {
                        break fill;
                    }
                    next = src[idx];
                }
                while (true) {
                    idx++;
                    prev = prev + (-next);
                    int slot = outIdx;
                    outIdx = slot + 1;
                    result[slot] = (byte) prev;
                    if (outIdx == vLen) break;
                    next = src[idx];
                }
            }
            // The String(byte[], int) constructor uses high byte 0, so each char is its byte's
            // unsigned value in 0..255.
            out[0] = new String(result, 0);
        }

        /**
         * The cast to T is erased, so checked throwables leave unwrapped. The RuntimeException
         * return type lets callers write throw rethrow(t), although the method never returns.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
        private static char maskB;
        private static char maskE;
    }
}
