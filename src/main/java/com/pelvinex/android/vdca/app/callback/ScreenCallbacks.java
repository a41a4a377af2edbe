/*
 * Declares a two-method callback for a transfer screen, plus a nested helper whose dispatch either
 * forwards an HttpResult to onTransferSelected or throws. When the marker is null, dispatch calls
 * the callback, first replacing the result with null if bit 0 of the mask is set. When the marker
 * is not null, dispatch runs decryptString and throws its result as an
 * UnsupportedOperationException message. decryptString turns the input into one long per
 * character, then back into chars, through methods it finds by reflection and caches in
 * ReflectionCache. It gets those method names from decodeBytes, and it shares one DecodeState4
 * object across every reflective call.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.rest.model.loadtransferfunds.TransferFeeInfo;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState4;

import java.lang.reflect.Method;

public interface ScreenCallbacks {

    /**
     * Receives an HttpResult, or null when dispatch clears it through the mask.
     */
    void onTransferSelected(HttpResult errorData);

    void onTransferFunds(TransferFeeInfo details);

    /**
     * All state here is static, so every dispatch and decryptString call reads and rewrites the
     * same counters.
     */
    final class TransferStringDecoder {
        /**
         * Starts null, but the static initializer replaces it with an empty array, so decodeBytes
         * always takes its non-null branch once the class is loaded.
         */
        private static byte[] decodeTable = null;
        /**
         * Set in initDecodeTable and read nowhere in this class.
         */
        private static int decodeTableSeed;
        /**
         * decodeCounter and decodeBranch are rewritten as sums modulo 128 while decoding, and the
         * parity of those sums picks between code paths in decryptString.
         */
        private static int decodeCounter;
        private static int decodeBranch;
        /**
         * The dispatch pair is only updated inside dispatch, and its parities are computed but
         * never used.
         */
        private static int dispatchCounter;
        private static int dispatchBranch;
        /**
         * Combined by XOR with a second constant to give the amount that is added to or XORed into
         * each first-pass value.
         */
        private static long decodeKey;

       static {
            // Runs before the counters are assigned, so decodeTable is set before any static
            // method can read it.
            initDecodeTable();
            decodeCounter = 0;
            decodeBranch = 1;
            dispatchCounter = 0;
            dispatchBranch = 1;
            decodeKey = -2573914953686710517L;
        }

        // Calls onTransferSelected, clearing the argument when bit 0 of the mask is set.
        public static void dispatch(ScreenCallbacks screenCallbacks, HttpResult httpResult, int mask, Object marker) {
            // The result is discarded and has no effect.
            int unused = 2 % 2;
            // Only a null marker reaches the callback; any other marker ends in an exception.
            if (marker == null) {
                // For example, mask 1 or 3 delivers null, while mask 0 or 2 delivers httpResult
                // unchanged.
                if ((mask & 1) != 0) {
                    // Starting from dispatchBranch 1, flow is 50 and dispatchCounter becomes 50,
                    // then flow2 is 175 and dispatchBranch becomes 47.
                    int flow = dispatchBranch + 49;
                    int counter = dispatchCounter = flow % 128;
                    int parity = flow % 2;
                    int flow2 = counter + 125;
                    dispatchBranch = flow2 % 128;
                    int parity2 = flow2 % 2;
                    httpResult = null;
                }
                screenCallbacks.onTransferSelected(httpResult);
                return;
            }
            // The seed is a constant plus a platform value shifted right by 24 bits, and
            // decryptString stores it as the decoding key.
            int seed = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 28349;
            Object[] decoded = new Object[1];
            decryptString("",
                    seed, decoded);
            // Interning returns the canonical pooled instance of the decoded text.
            String message = ((String) decoded[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        /**
         * Works in two passes over one shared DecodeState4, and returns through result[0] instead
         * of a return value.
         */
        private static void decryptString(String str, int seed, Object[] result) {
            try {
                int unused = 2 % 2;
                char[] chars;
                // A null str leaves chars null, so reading chars.length throws
                // NullPointerException, which reaches the outer catch and is rethrown.
                if (str != null) {
                    // The sum modulo 128 is stored in decodeBranch, and its parity selects how the
                    // input's characters are obtained.
                    int flow = decodeCounter + 15;
                    decodeBranch = flow % 128;
                    if (flow % 2 == 0) {
                        chars = str.toCharArray();
                        int crash = 30 / 0;
                    } else {
                        chars = str.toCharArray();
                    }
                } else {
                    chars = null;
                }
                // Both passes index through state.position, so the invoked methods, which receive
                // this object, must advance it for either loop to end.
                DecodeState4 state = new DecodeState4();
                state.key = seed;
                int length = chars.length;
                // Holds the first pass's output, one long per input character, in input order.
                long[] values = new long[length];
                state.position = 0;
                // Holds the throwable from whichever reflective call failed; the code after the
                // outer loop unwraps and rethrows it.
                Throwable failure;
                while (true) {
                    // The first pass is complete once position reaches the input length; the
                    // second pass then starts.
                    if (state.position >= chars.length) {
                        char[] out = new char[length];
                        // Reset to 0 so the second pass reads values from the start.
                        state.position = 0;
                        while (true) {
                            if (state.position >= chars.length) {
                                String text = new String(out);
                                // Only an odd sum stores the text in result[0] and returns.
                                int exitFlow = decodeCounter + 29;
                                decodeBranch = exitFlow % 128;
                                if (exitFlow % 2 == 0) {
                                    throw null;
                                }
                                result[0] = text;
                                return;
                            }
                            // The parity of decodeBranch + 67 picks between two copy paths, and
                            // both narrow values[position] to a char before invoking the same
                            // method.
                            int copyFlow = decodeBranch + 67;
                            decodeCounter = copyFlow % 128;
                            if (copyFlow % 2 != 0) {
                                // The casts keep only the low 16 bits, so a value of 0x10041
                                // becomes the char 0x0041.
                                out[state.position] = (char) (int) values[state.position];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    // Decoder methods are resolved reflectively and cached by key.
                                    Object method = ReflectionCache.methodCache.get(-1786619497);
                                    // On a cache miss the class is loaded from three computed
                                    // arguments, the method name is built by decodeBytes, and the
                                    // method is cached under the same key so later characters skip
                                    // the lookup.
                                    if (method == null) {
                                        // Color.argb(0, 0, 0, 0) is 0, so the first argument stays
                                        // 1855.
                                        Class decoderClass = (Class) ReflectionCache.loadClass(1855 - Color.argb(0, 0, 0, 0),
                                                35 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                                (char) (View.MeasureSpec.getSize(0) + 27146));
                                        byte zero = (byte) 0;
                                        byte same = (byte) zero;
                                        Object[] name = new Object[1];
                                        // count 0 gives decodeBytes an output length of 1, so it
                                        // returns before reading decodeTable.
                                        decodeBytes(zero, same, (byte) same, name);
                                        method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1786619497, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    // Method.invoke wraps exceptions in InvocationTargetException,
                                    // and the code after the loop unwraps that wrapper.
                                    failure = thrown;
                                    break;
                                }
                                ((Object) null).hashCode();
                                throw null;
                            }
                            out[state.position] = (char) (int) values[state.position];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methodCache.get(-1786619497);
                                if (method == null) {
                                    int classId = 1854 - MotionEvent.axisFromString("");
                                    int classGroup = 35 - Color.argb(0, 0, 0, 0);
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Class decoderClass = (Class) ReflectionCache.loadClass(classId, classGroup,
                                            (char) (27147
                                            - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)));
                                    byte zero = (byte) 0;
                                    byte same = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeBytes(zero, same, (byte) same, name);
                                    method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1786619497, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                        }
                        break;
                    }
                    // The parity of decodeBranch + 13 decides whether the key-derived amount is
                    // added to the first-pass value or XORed into it.
                    int flow = decodeBranch + 13;
                    decodeCounter = flow % 128;
                    if (flow % 2 != 0) {
                        // The index is captured before the invocations because they receive the
                        // state and may move position.
                        int index = state.position;
                        char current = chars[state.position];
                        long longValue;
                        try {
                            Object[] args = new Object[3];
                            args[2] = state;
                            args[1] = state;
                            // The character is passed as its int code so it matches the int
                            // parameter that getMethod looks up.
                            args[0] = (int) current;
                            Object method = ReflectionCache.methodCache.get(-1316029800);
                            if (method == null) {
                                Class decoderClass = (Class) ReflectionCache.loadClass(KeyEvent.normalizeMetaState(0) + 312,
                                        34 - Color.green(0), (char) (27612 - View.getDefaultSize(0, 0)));
                                byte zero = (byte) 0;
                                byte same = (byte) zero;
                                Object[] name = new Object[1];
                                decodeBytes(zero, same, (byte) (same + 1), name);
                                method = decoderClass.getMethod((String) name[0], int.class, Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1316029800, method);
                            }
                            // The invoked method must return a Long, because the unboxing cast
                            // fails on any other type.
                            longValue = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        // Addition wraps on overflow as Java long arithmetic does, and the second
                        // pass keeps only the low 16 bits anyway.
                        values[index] = longValue + (decodeKey ^ 0x9c04dede05516d4L);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(-1786619497);
                            if (method == null) {
                                Class decoderClass = (Class) ReflectionCache.loadClass(1855
                                        - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                        TextUtils.lastIndexOf("", '0') + 36, (char) (View.getDefaultSize(0, 0) + 27146));
                                byte zero = (byte) 0;
                                byte same = (byte) zero;
                                Object[] name = new Object[1];
                                decodeBytes(zero, same, (byte) same, name);
                                method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1786619497, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Moves on to the next character; the loop's bound check decides when
                            // the first pass is done.
                            continue;
                        } catch (Throwable thrown) {
                            // Falls through to the break below, which leaves the loop with failure
                            // set.
                            failure = thrown;
                        }
                    } else {
                        int index = state.position;
                        char current = chars[state.position];
                        long longValue;
                        try {
                            Object[] args = new Object[3];
                            args[2] = state;
                            args[1] = state;
                            args[0] = (int) current;
                            Object method = ReflectionCache.methodCache.get(-1316029800);
                            if (method == null) {
                                Class decoderClass = (Class) ReflectionCache.loadClass(312 - TextUtils.getOffsetAfter("", 0),
                                        TextUtils.getOffsetAfter("", 0) + 34,
                                        (char) ((ViewConfiguration.getTouchSlop() >> 8) + 27612));
                                byte zero = (byte) 0;
                                byte same = (byte) zero;
                                Object[] name = new Object[1];
                                decodeBytes(zero, same, (byte) (same + 1), name);
                                method = decoderClass.getMethod((String) name[0], int.class, Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1316029800, method);
                            }
                            longValue = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        // This is the XOR variant of the same per-character step; the add variant
                        // uses the same key-derived amount.
                        values[index] = longValue ^ (decodeKey ^ 0x9c04dede05516d4L);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(-1786619497);
                            if (method == null) {
                                int classId = Drawable.resolveOpacity(0, 0) + 1855;
                                int classGroup = (ViewConfiguration.getPressedStateDuration() >> 16) + 35;
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Class decoderClass = (Class) ReflectionCache.loadClass(classId, classGroup,
                                        (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 27145));
                                byte zero = (byte) 0;
                                byte same = (byte) zero;
                                Object[] name = new Object[1];
                                decodeBytes(zero, same, (byte) same, name);
                                method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1786619497, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    // Reached only after a caught failure, because the success paths either
                    // continue or return.
                    break;
                }
                // Rethrows the exception the invoked method raised, or failure itself when it has
                // no cause.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable undeclared) {
                // rethrow lets a checked throwable leave the method without being wrapped or
                // declared.
                throw rethrow(undeclared);
            }
        }

        /**
         * Builds a string of length 1 - 2 * count, whose first byte comes from base and whose
         * later bytes each add the next decodeTable entry, starting just past 3 - 4 * offset.
         */
        private static void decodeBytes(int count, byte offset, byte base, Object[] result) {
            byte[] table = decodeTable;
            int index = 3 - offset * 4;
            int length = 1 - count * 2;
            int value = base * 3 + 102;
            byte[] out = new byte[length];
            int pos;
            // A null table replaces the starting value with index + length, but after
            // initialization the table is never null.
            if (table == null) {
                pos = 0;
                value = index + length;
            } else {
                pos = 0;
            }
            while (true) {
                int next = pos + 1;
                out[pos] = (byte) value;
                index++;
                if (next == length) {
                    // The hibyte constructor makes each char from its byte with a zero high byte,
                    // so byte 0x41 becomes char 0x0041.
                    result[0] = new String(out, 0);
                    return;
                }
                // Every call in this class passes 0 as count, so the loop returns on its first
                // pass and never reaches this read.
                byte delta = table[index];
                pos = next;
                value = delta + value;
            }
        }


        /**
         * Called from the static initializer, and it also resets the table whenever it is called
         * again.
         */
        static void initDecodeTable() {
            decodeTable = new byte[0];
            decodeTableSeed = 27;
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // At the call site T is inferred as RuntimeException, and the cast is unchecked after
            // erasure, so the original throwable propagates as it is.
            throw (T) thrown;
        }
    }
}
