/*
 * Defines the two outcomes of a card-balance load: a parsed CardBalance on success or an
 * HttpResult on failure. The nested StringDecoder forwards a failure to the listener through
 * throwUnsupported when no marker is given; with a marker it decodes an exception message and
 * throws instead. Decoding first scrambles the input chars with CharPermuter. It then replaces
 * each char after the first four with a value returned by a method found by reflection and cached
 * in ReflectionCache.methodCache, whose name buildString assembles from encodedBytes. The static
 * initializer runs initEncodedBytes at class load, so encodedBytes and encodedOffset are set
 * before any decode reads them.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;

import java.lang.reflect.Method;

/**
 * Implemented by callers of a balance request, which get either the loaded balance or the failing
 * HttpResult.
 */
public interface BalanceCallback {
    public void onBalanceLoaded(CardBalance cardBalance);

    public void onFailure(HttpResult error);

    /**
     * Default-argument helper for {@link BalanceCallback#onFailure} and the string decoding it relies on.
     */
    public final class StringDecoder {
        /**
         * Byte table that buildString walks to build method names; assigned only by
         * initEncodedBytes.
         */
        private static byte[] encodedBytes = null;
        /**
         * Set to 3 by initEncodedBytes; decodeInto subtracts 3 from it to form the first two
         * arguments of each buildString call.
         */
        private static int encodedOffset = 0;
        /**
         * This and the next three counters are always reassigned as (other counter + constant) %
         * 128, so they stay within 0 to 127 for non-negative sums.
         */
        private static int decodeCounter = 0;
        private static int decodeToggle = 1;
        private static int callCounter = 0;
        private static int callToggle = 1;
        /**
         * Base key: XORed with a fixed constant to seed CharPermuter.permute, and passed unchanged
         * as the third argument of every per-char reflected call.
         */
        private static long decodeKey = 1434677947962679173L;

        static {
            // Runs once when the class loads, so the tables used by buildString exist before the
            // first decode.
            initEncodedBytes();
        }

        /**
         * Calls {@link BalanceCallback#onFailure}, passing null when bit 0 of the mask is set;
         * a non-null marker is rejected.
         */
        public static void throwUnsupported(BalanceCallback listener, HttpResult result,
                                            int mask, Object marker) {
            int unused = 2 % 2;
            int toggle = callToggle;
            int next = toggle + 11;
            callCounter = next % 128;
            int parity = next % 2;
            // A null marker is the normal path: the listener receives the result, or null when bit
            // 0 of mask is set; mask 1 or 3 sends null, while mask 0 or 2 sends the result
            // unchanged.
            if (marker == null) {
                if ((mask & 1) != 0) {
                    toggle += 97;
                    callCounter = toggle % 128;
                    if (toggle % 2 != 0) {
                        int trap = 58 / 0;
                    }
                    result = null;
                }
                listener.onFailure(result);
                return;
            }
            // The shift is 1 whenever the touch slop is below 256, because the right shift by 8
            // then yields 0.
            int shift = 1 - (ViewConfiguration.getTouchSlop() >> 8);
            Object[] out = new Object[1];
            decodeInto("",
                    shift, out);
            // The decoded message is interned, so equal messages share one pooled String instance.
            String message = ((String) out[0]).intern();
            // A non-null marker therefore never reaches the listener; the caller gets this
            // unchecked exception instead.
            throw new UnsupportedOperationException(message);
        }

        /**
         * Delivers its result through out[0] rather than as a return value; any failure from a
         * reflective call is rethrown unchecked.
         */
        private static void decodeInto(String encoded, int shift, Object[] out) {
            try {
                int unused = 2 % 2;
                Object source;
                // A non-null input is copied into a char array before permutation.
                if (encoded != null) {
                    int next = decodeToggle + 79;
                    decodeCounter = next % 128;
                    int parity = next % 2;
                    source = encoded.toCharArray();
                } else {
                    source = encoded;
                }
                char[] chars = (char[]) source;
                CharPermuter state = new CharPermuter();
                // permute returns the array that the loop below decodes in place.
                char[] permuted = CharPermuter.permute(decodeKey ^ 0x5cfb41d05d94ffa8L, chars, shift);
                state.index = 4;
                int next = decodeCounter + 85;
                decodeToggle = next % 128;
                int parity = next % 2;
                // The first four chars are the key; each following char is decoded through reflected helpers.
                while (state.index < permuted.length) {
                    int step = decodeToggle + 29;
                    decodeCounter = step % 128;
                    int stepParity = step % 2;
                    // keyIndex counts payload chars from 0, so the char at index 4 is passed as
                    // keyIndex 0.
                    state.keyIndex = state.index - 4;
                    int target = state.index;
                    // Each payload char is XORed with one of the four leading chars, chosen by
                    // index % 4; for example, index 9 uses permuted[1].
                    long value = permuted[state.index] ^ permuted[state.index % 4];
                    long keyIndex = state.keyIndex;
                    long key = decodeKey;
                    Throwable failure;
                    invocation: {
                        char decoded;
                        try {
                            Object[] args = new Object[3];
                            args[2] = key;
                            args[1] = keyIndex;
                            args[0] = value;
                            // The method is resolved by reflection only on the first miss; later
                            // iterations and calls reuse it from methodCache under this key.
                            Object method = ReflectionCache.methodCache.get(-1580678376);
                            if (method == null) {
                                int classId = (android.os.Process.myTid() >> 22) + 796;
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                // For any thread time of 0 or more, the middle term is 1, making
                                // the second argument 35.
                                Class owner = (Class) ReflectionCache.resolveClass(classId,
                                        (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)
                                        + 34, (char) (13330 - ExpandableListView.getPackedPositionChild(0L)));
                                byte first = (byte) (encodedOffset - 3);
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                buildString(first, second, (byte) (second + 1), name);
                                // The resolved method takes three longs, the masked char, its
                                // keyIndex and the key, and returns a Character.
                                method = owner.getMethod((String) name[0], long.class, long.class, long.class);
                                ReflectionCache.methodCache.put(-1580678376, method);
                            }
                            decoded = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break invocation;
                        }
                        // Writing the result back in place leaves positions 0 to 3 untouched, so
                        // index % 4 keeps reading the original key chars.
                        permuted[target] = decoded;
                        try {
                            Object[] args = new Object[2];
                            // The loop has no increment of its own, so state.index moves forward
                            // only through this reflected call on the shared state.
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(-158238883);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.resolveClass(1783
                                        - TextUtils.lastIndexOf("", '0', 0), ImageFormat.getBitsPerPixel(0) + 37,
                                        (char) KeyEvent.getDeadChar(0, 0));
                                byte first = (byte) (encodedOffset - 3);
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                buildString(first, second, (byte) second, name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-158238883, method);
                            }
                            ((Method) method).invoke(null, args);
                            // continue skips the failure handling; execution reaches the code
                            // after the labelled block only when a reflective call threw.
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    // Method.invoke wraps the target's exception in InvocationTargetException, so
                    // the cause is rethrown to surface the original error.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                // The four leading key chars are dropped from the result.
                out[0] = new String(permuted, 4, permuted.length - 4);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Fills count * 3 + 1 bytes: the first is seed + 115, and each next byte adds
         * source[index] to the previous one, with the index advancing before each read. For
         * example, count 2 gives a 7-byte name.
         */
        private static void buildString(int count, short start, byte seed, Object[] out) {
            int value = seed + 115;
            int index = 3 - start * 3;
            byte[] source = encodedBytes;
            int length = count * 3 + 1;
            byte[] result = new byte[length];
            int position;
            if (source == null) {
                position = 0;
                value = index + value;
            } else {
                position = 0;
            }
            while (true) {
                int nextPosition = position + 1;
                result[position] = (byte) value;
                if (nextPosition == length) {
                    // This String constructor puts each byte in the low half of a char with a zero
                    // high byte.
                    out[0] = new String(result, 0);
                    return;
                }
                index++;
                byte delta = source[index];
                position = nextPosition;
                value = delta + value;
            }
        }

        /**
         * Sets the byte table and the offset that decodeInto and buildString read.
         */
        static void initEncodedBytes() {
            encodedBytes = new byte[]{};
            encodedOffset = 3;
        }

        /**
         * The unchecked cast to T is erased, so the original throwable escapes without a throws
         * clause; the RuntimeException return type lets callers write throw rethrow(...).
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
