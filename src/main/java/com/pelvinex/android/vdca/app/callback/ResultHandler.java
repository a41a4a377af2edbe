/*
 * Declares a result callback and a static helper that forwards a result or throws.
 * CipherHelper.fail calls apply with the result, or with null when flags bit 0 is set, if no
 * reason object is given. Otherwise it builds a message with decodeChars and throws
 * UnsupportedOperationException. decodeChars shifts each input character by an offset and maps it
 * through a reflected method keyed by seed. A second reflected method advances the shared index.
 * It can then rotate the result left and reverse it. Static counters are updated on each call.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.Color;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;

import java.lang.reflect.Method;

/**
 * Implementations receive results through apply, called by CipherHelper.fail; finish is never
 * called by the code in this interface.
 */
public interface ResultHandler {
    void finish();

    void apply(HttpResult result);

    /**
     * All fields are static and shared across calls. cursorHead, cursorTail, rotor and step are
     * modulo-128 counters, and seed and keyBytes are inputs to the decoders.
     */
    final class CipherHelper {
        static {
            initialize();
            cursorHead = 0;
            cursorTail = 1;
            rotor = 0;
            step = 1;
            // seed is passed as the second argument to the reflected char method for every
            // character decodeChars processes.
            seed = -109630895;
        }

        private static int cursorHead;
        private static int cursorTail;
        private static byte[] keyBytes;
        private static int keyMarker;
        private static int rotor;
        private static int seed;
        private static int step;

        /**
         * Produces size * 3 + 1 bytes. The first byte is 106 - 2 * length, and each later byte
         * adds keyBytes at an index starting from count + 5. With size 0, the loop stores one byte
         * and stops before reading keyBytes.
         */
        private static void decodeBytes(int count, byte length, short size, Object[] out) {
            int keyIndex = count + 4;
            int base = length;
            int value = 106 - base * 2;
            int outLength = size * 3 + 1;
            byte[] bytes = new byte[outLength];
            int pos = 0;
            if (keyBytes == null) {
                value = keyIndex + value;
            }
            while (true) {
                int next = pos + 1;
                bytes[pos] = (byte) value;
                if (next == outLength) {
                    break;
                }
                keyIndex += 1;
                value += keyBytes[keyIndex];
                pos = next;
            }

            // With hibyte 0, each byte becomes one char between 0 and 255.
            out[0] = new String(bytes, 0);
        }

        // Passes the result on, or null when bit 0 of flags is set; any reason object is rejected.
        public static void fail(final ResultHandler handler, HttpResult result, final int flags, final Object reason) {
            int unused = 2 % 2;
            // With the initial step of 1, next is 86 and rotor becomes 86. step itself is never
            // updated here.
            int counter = step;
            int next = counter + 85;
            rotor = next % 128;
            if (next % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            // A null reason forwards the result to handler.apply, or forwards null when flags bit
            // 0 is set. A non-null reason never reaches the handler.
            if (reason == null) {
                if ((flags & 1) != 0) {
                    counter += 87;
                    rotor = counter % 128;
                    if (counter % 2 != 0) {
                        int trap = 92 / 0;
                    }
                    result = null;
                }
                handler.apply(result);
                return;
            }
            long threadTime = SystemClock.currentThreadTimeMillis();
            // The offset depends on the sign of threadTime compared with -1: below -1 gives 254,
            // exactly -1 gives 255, and anything higher gives 256.
            int offset = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 255;
            int shift = 72 - TextUtils.getCapsMode("", 0, 0);
            long uptime = SystemClock.uptimeMillis();
            // The length is 83 plus the sign of uptime, so any positive uptime gives 84.
            int length = (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 83;
            Object[] out = new Object[1];
            decodeChars(offset, shift, false, length, "", out);
            throw new UnsupportedOperationException(((String) out[0]).intern());
        }

        /**
         * Each character becomes offset + input char, then is replaced by the reflected method's
         * result for that value and seed. Afterwards, a positive shift rotates the text left and
         * alt reverses it, in that order.
         */
        private static void decodeChars(int offset, int shift, boolean alt, int length, String input, Object[] out) {
            if ("".equals(input)) { out[0] = ""; return; }
            try {
                int unused = 2 % 2;
                char[] chars = input != null ? input.toCharArray() : null;
                CipherState state = new CipherState();
                // result has the requested length, so input must hold at least length characters.
                char[] result = new char[length];
                state.index = 0;
                int counter = cursorTail + 41;
                cursorHead = counter % 128;
                int parity = counter % 2;
                Throwable error;
                decode:
                while (true) {
                    if (state.index >= length) {
                        if (shift > 0) {
                            int next = cursorHead + 35;
                            cursorTail = next % 128;
                            int nextParity = next % 2;
                            state.shift = shift;
                            char[] copy = new char[length];
                            System.arraycopy(result, 0, copy, 0, length);
                            // Left rotation through a copy. For example, length 5 and shift 2 turn
                            // "abcde" into "cdeab". shift must not exceed length, or arraycopy
                            // throws IndexOutOfBoundsException.
                            System.arraycopy(copy, 0, result, length - state.shift, state.shift);
                            System.arraycopy(copy, state.shift, result, 0, length - state.shift);
                        }
                        // Reversal runs after rotation, so with alt set "cdeab" becomes "baedc".
                        if (alt) {
                            char[] reversed = new char[length];
                            state.index = 0;
                            // The reflected step method advances state.index.
                            while (state.index < length) {
                                // The index does not increase here. The reflected step method
                                // called next with state must advance state.index for the loop to
                                // progress.
                                reversed[state.index] = result[length - state.index - 1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methodCache.get(-939326053);
                                    if (method == null) {
                                        Class target = (Class) ReflectionCache.lookup(TextUtils.indexOf("", "", 0,
                                                0) + 1855, Color.alpha(0) + 35,
                                                (char) (27146 - (ViewConfiguration.getDoubleTapTimeout() >> 16)));
                                        byte first = (byte) -keyBytes[0];
                                        byte second = (byte) (first + 1);
                                        Object[] name = new Object[1];
                                        decodeBytes(first, second, (byte) second, name);
                                        method = target.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-939326053, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable ex) {
                                    error = ex;
                                    break decode;
                                }
                            }
                            result = reversed;
                        }
                        out[0] = new String(result);
                        return;
                    }
                    // Each character is the offset plus the raw input value before the reflected
                    // mapping; for example, offset 256 added to 0x0041 gives 0x0141.
                    state.current = chars[state.index];
                    result[state.index] = (char) (offset + state.current);
                    int position = state.index;
                    char current = result[position];
                    int key = seed;
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = key;
                        args[0] = (int) current;
                        // This cache key is filled on first use, with the class from
                        // ReflectionCache.lookup and the name from decodeBytes. Later calls reuse
                        // the cached Method.
                        Object method = ReflectionCache.methodCache.get(191352537);
                        if (method == null) {
                            long cpuTime = Process.getElapsedCpuTime();
                            Class target = (Class) ReflectionCache.lookup((cpuTime < 0L ? -1
                                    : cpuTime == 0L ? 0 : 1) + 1854, 35 - (Process.myPid() >> 22),
                                    (char) (27146 - (Process.getThreadPriority(0) + 20 >> 6)));
                            byte first = keyBytes[0];
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeBytes((byte) -first, second, (byte) (second - 1), name);
                            method = target.getMethod((String) name[0], int.class, int.class);
                            ReflectionCache.methodCache.put(191352537, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable ex) {
                        error = ex;
                        // Leaves the decode loop with error set, the same as break decode.
                        break;
                    }
                    result[position] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionCache.methodCache.get(-939326053);
                        if (method == null) {
                            Class target = (Class) ReflectionCache.lookup(Color.green(0) + 1855,
                                    35 - View.combineMeasuredStates(0, 0),
                                    (char) (27146 - (ViewConfiguration.getLongPressTimeout() >> 16)));
                            byte first = (byte) -keyBytes[0];
                            byte second = (byte) (first + 1);
                            Object[] name = new Object[1];
                            decodeBytes(first, second, (byte) second, name);
                            method = target.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-939326053, method);
                        }
                        ((Method) method).invoke(null, args);
                        // After a successful step call, the loop rechecks state.index against
                        // length.
                        continue;
                    } catch (Throwable ex) {
                        error = ex;
                    }
                    break;
                }
                // Prefers the cause because Method.invoke wraps target exceptions in
                // InvocationTargetException.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        /**
         * Must run before the decoders; the static block calls it first, so keyBytes is a non-null
         * empty array.
         */
        static void initialize() {
            keyBytes = new byte[0];
            keyMarker = 17;
        }

        /**
         * Type erasure makes the cast unchecked, so any Throwable is rethrown without a throws
         * clause.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable error) throws T {
            throw (T) error;
        }
    }


}
