/*
 * Declares a callback for a controls screen, plus a nested helper that either forwards an
 * HttpResult to onControlSelected or throws. When the marker is null, dispatch calls the callback,
 * first replacing the result with null if bit 0 of the mask is set. When the marker is not null,
 * dispatch throws an UnsupportedOperationException whose message comes from decryptString.
 * decryptString runs the input through CharPermuter.permute, rewrites every char from index 4
 * onward through a reflectively found method, and returns what follows those first four chars. The
 * method lookups are cached in ReflectionCache, and their names come from decodeBytes.
 */
package com.pelvinex.android.vdca.app.callback;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;

import java.lang.reflect.Method;

public interface ScreenState {
    void onControlSelected(HttpResult result);
    void onControlDetails(TransactionControlDetails details);

    final class ControlStringDecoder {
        private static byte[] decodeTable = null;
        private static int decodeTableSeed;
        private static int decodeCounter;
        private static int decodeBranch;
        private static int dispatchCounter;
        private static int dispatchBranch;
        /**
         * XORed with a constant to form the key for CharPermuter.permute, and passed unchanged to
         * each per-char method.
         */
        private static long decodeKey;

        static {
            // Runs first, so decodeTable is non-null before the counters are set.
            initDecodeTable();
            decodeCounter = 0;
            decodeBranch = 1;
            dispatchCounter = 0;
            dispatchBranch = 1;
            decodeKey = 944123516038519920L;
        }

        // Calls onControlSelected, clearing the argument when bit 0 of the mask is set.
        public static void dispatch(ScreenState callback, HttpResult result, int mask, Object marker) {
            int unused = 2 % 2;
            // Only a null marker reaches the callback.
            if (marker == null) {
                if ((mask & 1) != 0) {
                    // Both sums start from the same dispatchBranch, so the second write to
                    // dispatchCounter wins and dispatchBranch never changes; with branch 1,
                    // dispatchCounter ends at 122.
                    int branch = dispatchBranch;
                    int flow = branch + 125;
                    dispatchCounter = flow % 128;
                    int parity = flow % 2;
                    int flow2 = branch + 121;
                    dispatchCounter = flow2 % 128;
                    int parity2 = flow2 % 2;
                    result = null;
                }
                callback.onControlSelected(result);
                return;
            }
            // The seed is a platform value shifted right by 16 bits and goes to
            // CharPermuter.permute.
            int seed = ViewConfiguration.getMinimumFlingVelocity() >> 16;
            Object[] decoded = new Object[1];
            decryptString("",
                    seed, decoded);
            String message = ((String) decoded[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        private static void decryptString(String str, int seed, Object[] result) {
            // An empty input returns before any permutation or reflective lookup takes place.
            if ("".equals(str)) { result[0] = ""; return; }
            try {
                int unused = 2 % 2;
                int flow = decodeCounter + 43;
                decodeBranch = flow % 128;
                int parity = flow % 2;
                char[] chars;
                // A null str passes a null array to permute.
                if (str != null) {
                    chars = str.toCharArray();
                    int flow2 = decodeBranch + 65;
                    decodeCounter = flow2 % 128;
                    int parity2 = flow2 % 2;
                } else {
                    chars = null;
                }
                CharPermuter permuter = new CharPermuter();
                // The first four chars of the permuted array serve as a key block, and only the
                // chars after them are decoded and returned.
                char[] decoded = CharPermuter.permute(decodeKey ^ 0x5cfb41d05d94ffa8L, chars, seed);
                permuter.offset = 4;
                while (permuter.offset < decoded.length) {
                    int flow3 = decodeCounter + 35;
                    decodeBranch = flow3 % 128;
                    int parity3 = flow3 % 2;
                    // count is the char's position relative to the block, so the char at offset 6
                    // is passed position 2.
                    permuter.count = permuter.offset - 4;
                    int target = permuter.offset;
                    // Because offset % 4 is always below 4 and target is at least 4, the key block
                    // is never overwritten; offset 6 XORs with decoded[2].
                    long mixed = decoded[permuter.offset] ^ decoded[permuter.offset % 4];
                    long position = permuter.count;
                    long key = decodeKey;
                    Throwable failure;
                    invocation: {
                        char charValue;
                        try {
                            Object[] args = new Object[3];
                            args[2] = key;
                            args[1] = position;
                            args[0] = mixed;
                            // Decoder methods are resolved reflectively and cached by key.
                            Object method = ReflectionCache.methodCache.get(-1580678376);
                            if (method == null) {
                                Class decoderClass = (Class) ReflectionCache.loadClass(796
                                        - (ViewConfiguration.getTouchSlop() >> 8), 35 - TextUtils.getOffsetAfter("", 0),
                                        (char) (13331 - (ViewConfiguration.getLongPressTimeout() >> 16)));
                                byte zero = (byte) 0;
                                byte minusOne = (byte) (zero - 1);
                                Object[] name = new Object[1];
                                // count 0 makes the name one byte long, so decodeTable is not
                                // read.
                                decodeBytes(zero, minusOne, (byte) -minusOne, name);
                                method = decoderClass.getMethod((String) name[0], long.class, long.class, long.class);
                                ReflectionCache.methodCache.put(-1580678376, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break invocation;
                        }
                        // Writing the char back in place lets the final string be taken straight
                        // from this array.
                        decoded[target] = charValue;
                        try {
                            Object[] args = new Object[2];
                            args[1] = permuter;
                            args[0] = permuter;
                            Object method = ReflectionCache.methodCache.get(-158238883);
                            if (method == null) {
                                Class decoderClass = (Class) ReflectionCache.loadClass(1784
                                        - (ViewConfiguration.getTapTimeout() >> 16), 36 - View.MeasureSpec.getMode(0),
                                        (char) (MotionEvent.axisFromString("") + 1));
                                byte zero = (byte) 0;
                                byte minusOne = (byte) (zero - 1);
                                Object[] name = new Object[1];
                                decodeBytes(zero, minusOne, (byte) (minusOne + 1), name);
                                method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-158238883, method);
                            }
                            ((Method) method).invoke(null, args);
                            // The loop body never changes offset, so the loop ends only if the
                            // invoked method, which receives the permuter, advances it.
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    // Rethrows the exception the invoked method raised, or failure itself when it
                    // has no cause.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                // Drops the four-char key block.
                result[0] = new String(decoded, 4, decoded.length - 4);
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        /**
         * Produces 2 * count + 1 bytes, starting from base + 115 and subtracting successive
         * decodeTable entries read from just past offset + 4.
         */
        private static void decodeBytes(byte count, byte offset, int base, Object[] result) {
            int value = base + 115;
            byte[] table = decodeTable;
            int index = offset + 4;
            int last = count * 2;
            byte[] out = new byte[last + 1];
            int pos;
            // A null table lowers the start by last, but after initialization the table is never
            // null.
            if (table == null) {
                pos = 0;
                value += -last;
            } else {
                pos = 0;
            }
            while (true) {
                out[pos] = (byte) value;
                // With count 0 the loop stops after one byte, before any table read.
                if (pos == last) {
                    result[0] = new String(out, 0);
                    return;
                }
                index++;
                pos++;
                value += -table[index];
            }
        }

        /**
         * Called from the static initializer; decodeTableSeed is not read in this class.
         */
        static void initDecodeTable() {
            decodeTable = new byte[0];
            decodeTableSeed = 84;
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Thanks to generic erasure, a checked throwable passes through without wrapping.
            throw (T) thrown;
        }
    }
}
