/*
 * FundingCallback gives two hooks, one taking an HttpResult and one taking
 * FundingAccountsToUnload, and its nested StringDecoder carries the static helpers that feed the
 * first hook. dispatch either passes a result (possibly nulled by a flag bit) to onResponse, or,
 * when extra data is given, builds a message through decode and throws. decode slices the key
 * characters and transforms them with static methods found reflectively through ClassResolver,
 * each looked up once and cached under a fixed integer key; it then optionally rotates, reverses
 * and shifts them. decodeName builds those method names from keyBytes, which initialize fills in
 * the static block before any other member can run. The four int counters are advanced modulo 128
 * as side effects, and their parity picks branches in decode.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.rest.model.unloadfunds.FundingAccountsToUnload;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.reflect.ClassResolver;
import com.pelvinex.android.vdca.app.logging3.HttpResult;

import java.lang.reflect.Method;

public interface FundingCallback {

    /**
     * dispatch can hand this null, when bit 0 of its flags is set, so implementations must accept
     * a null result.
     */
    void onResponse(HttpResult result);

    void onFundingAccounts(FundingAccountsToUnload result);

    final class StringDecoder {
        /**
         * Read by decodeName as a table of byte deltas; its length also supplies the name length
         * for the state-advancing method in decode.
         */
        private static byte[] keyBytes = null;
        private static int keyOffset = 0;
        /**
         * These counters stay in the range 0 to 127 after each update, because every write takes a
         * value modulo 128.
         */
        private static int cursorA;
        private static int cursorB;
        private static int bufferIndex;
        private static int bufferMark;
        /**
         * Source characters for decode; each one is passed through a reflective transform before
         * the offset and length slice is taken.
         */
        private static char[] keyChars;

        static {
            // Runs before the counters are assigned, so keyBytes is already set for any later
            // decodeName call.
            initialize();
            cursorA = 0;
            cursorB = 1;
            bufferIndex = 0;
            bufferMark = 1;
            keyChars = new char[]{};
        }

        // Bit 0 of flags replaces the result with null; a non-null data argument is rejected.
        public static void dispatch(FundingCallback receiver, HttpResult testResult, int flags, Object data) {
            int ignored = 2 % 2;
            // Advances bufferMark as a side effect on every call, whichever path is taken
            // afterwards.
            int next = bufferIndex + 43;
            int mark = next % 128;
            bufferMark = mark;
            int parity = next % 2;
            // The callback is reached only when data is null; any non-null data ends in an
            // exception, and the receiver is never called.
            if (data == null) {
                // Example: with bufferIndex 0, next and mark are 43; with the flag bit set, mark
                // becomes 132 and bufferIndex becomes 132 % 128 = 4.
                if ((flags & 1) != 0) {
                    mark += 89;
                    bufferIndex = mark % 128;
                    int markParity = mark % 2;
                    testResult = null;
                }
                receiver.onResponse(testResult);
                return;
            }
            int[] params = {};
            Object[] out = new Object[1];
            // The exception text comes from decode and is interned before being thrown, so no
            // caller gets a normal return on this path.
            decode("",
                    params, true, out);
            String message = ((String) out[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        // Builds a string from the key characters: per-character substitution, rotation, optional reversal and shift.
        private static void decode(String encoded, int[] cipherParams, boolean isHex, Object[] decoded) {
            // This early return happens before cipherParams is read, so no index into that array
            // is made in this case.
            if ("".equals(encoded)) { decoded[0] = ""; return; }
            try {
                int ignored = 2 % 2;
                // ISO-8859-1 gives one byte per char, so cipherBytes lines up index by index with
                // the characters; a null input skips the mixing stage below.
                byte[] cipherBytes = encoded != null ? encoded.getBytes("ISO-8859-1") : null;
                DecodeState2 state = new DecodeState2();
                // cipherParams must hold at least four entries: start offset, slice length,
                // subtraction shift and left rotation.
                int offset = cipherParams[0];
                int length = cipherParams[1];
                int shift = cipherParams[2];
                int rotation = cipherParams[3];
                char[] source = keyChars;
                Throwable failure;
                // Any failure inside the reflective calls breaks out of this block to the rethrow
                // logic after it, skipping the string result.
                decoding: {
                    if (source != null) {
                        int step = cursorA + 61;
                        cursorB = step % 128;
                        int count;
                        char[] converted;
                        if (step % 2 == 0) {
                            count = source.length;
                            converted = new char[count];
                        } else {
                            count = source.length;
                            converted = new char[count];
                        }
                        // Each key character is mapped through a static one-int method; the Method
                        // is resolved on first use and then served from ClassResolver.cache.
                        for (int pos = 0; pos < count; pos++) {
                            char original = source[pos];
                            char charValue;
                            try {
                                Object[] args = {(int) original};
                                Object method = ClassResolver.cache.get(-1806255874);
                                if (method == null) {
                                    Class resolved = (Class) ClassResolver.resolve(KeyEvent.getDeadChar(0, 0) + 1820,
                                            35 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                            (char) (android.os.Process.myPid() >> 22));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeName(zero, zeroCopy, (byte) (zeroCopy + 3), name);
                                    method = resolved.getMethod((String) name[0], int.class);
                                    ClassResolver.cache.put(-1806255874, method);
                                }
                                // The null receiver in invoke works because the resolved method is
                                // called as a static method; its result must unbox to Character.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                            converted[pos] = charValue;
                        }
                        source = converted;
                    }
                    char[] chars = new char[length];
                    // Copies length characters starting at offset; this throws if offset plus
                    // length runs past the converted array.
                    System.arraycopy(source, offset, chars, 0, length);
                    if (cipherBytes != null) {
                        char[] mixed = new char[length];
                        state.index = 0;
                        int step = cursorA + 33;
                        cursorB = step % 128;
                        int parity = step % 2;
                        char previous = '\0';
                        // Each position uses one of two two-int methods: a cipher byte equal to 1
                        // picks one, any other value picks the other. Each call gets the current
                        // char and the previous output char.
                        while (state.index < length) {
                            if (cipherBytes[state.index] == 1) {
                                int branchStep = cursorA + 51;
                                cursorB = branchStep % 128;
                                int branchParity = branchStep % 2;
                                int target = state.index;
                                char current = chars[state.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object method = ClassResolver.cache.get(189005489);
                                    if (method == null) {
                                        Class resolved = (Class) ClassResolver.resolve(1386
                                                - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                                ExpandableListView.getPackedPositionGroup(0L) + 42,
                                                (char) (28910 - TextUtils.indexOf("", '0', 0)));
                                        byte zero = (byte) 0;
                                        byte zeroCopy = (byte) zero;
                                        Object[] name = new Object[1];
                                        decodeName(zero, zeroCopy, zeroCopy, name);
                                        method = resolved.getMethod((String) name[0], int.class, int.class);
                                        ClassResolver.cache.put(189005489, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                mixed[target] = charValue;
                            } else {
                                int target = state.index;
                                char current = chars[state.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object method = ClassResolver.cache.get(1076509170);
                                    if (method == null) {
                                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                        int classId = 1387 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                                        int classLength = 42 - (KeyEvent.getMaxKeyCode() >> 16);
                                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                        Class resolved = (Class) ClassResolver.resolve(classId, classLength,
                                                (char) (28912 - (currentThreadTimeMillis < -1L ? -1
                                                : currentThreadTimeMillis == -1L ? 0 : 1)));
                                        byte zero = (byte) 0;
                                        byte zeroCopy = (byte) zero;
                                        Object[] name = new Object[1];
                                        decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                                        method = resolved.getMethod((String) name[0], int.class, int.class);
                                        ClassResolver.cache.put(1076509170, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                mixed[target] = charValue;
                            }
                            // The previous output feeds the next position, so each mixed char
                            // depends on all the ones before it.
                            previous = mixed[state.index];
                            // Nothing else in this loop changes state.index, so the loop moves
                            // forward only through this reflective call on the shared state.
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = ClassResolver.cache.get(1378882838);
                                if (method == null) {
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    Class resolved = (Class) ClassResolver.resolve((pointLength > 0.0F ? 1
                                            : pointLength == 0.0F ? 0 : -1) + 1317, TextUtils.indexOf("", '0', 0, 0) + 35,
                                            (char) Drawable.resolveOpacity(0, 0));
                                    byte zero = (byte) 0;
                                    // The name length here is taken from keyBytes.length, unlike
                                    // the fixed small values passed in the other lookups.
                                    byte nameLength = (byte) keyBytes.length;
                                    Object[] name = new Object[1];
                                    decodeName(zero, (byte) zero, nameLength, name);
                                    method = resolved.getMethod((String) name[0], Object.class, Object.class);
                                    ClassResolver.cache.put(1378882838, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                        }
                        chars = mixed;
                    }
                    // Left rotation, which needs rotation no larger than length. Example: "abcde"
                    // with rotation 2 gives split 3: "ab" moves to positions 3 and 4, "cde" to
                    // positions 0 to 2, giving "cdeab".
                    if (rotation > 0) {
                        char[] copy = new char[length];
                        System.arraycopy(chars, 0, copy, 0, length);
                        int split = length - rotation;
                        System.arraycopy(copy, 0, chars, split, rotation);
                        System.arraycopy(copy, rotation, chars, 0, split);
                    }
                    if (isHex) {
                        int step = cursorA + 61;
                        cursorB = step % 128;
                        char[] reversed;
                        if (step % 2 == 0) {
                            reversed = new char[length];
                            state.index = 1;
                        } else {
                            reversed = new char[length];
                            state.index = 0;
                        }
                        while (state.index < length) {
                            int loopStep = cursorB + 43;
                            cursorA = loopStep % 128;
                            int next;
                            if (loopStep % 2 != 0) {
                                reversed[state.index] = chars[state.index * length << 1];
                                int current = state.index;
                                next = 0;
                            } else {
                                // Mirrors the array: for length 3, "abc" becomes "cba".
                                reversed[state.index] = chars[length - state.index - 1];
                                next = state.index + 1;
                            }
                            state.index = next;
                        }
                        chars = reversed;
                    }
                    // Subtracts the shift from every char. Example: shift 3 turns 'd' into 'a'.
                    // The value is read again from cipherParams[2], which is the same number as
                    // shift.
                    if (shift > 0) {
                        int pos = 0;
                        while (true) {
                            state.index = pos;
                            if (state.index >= length) {
                                break;
                            }
                            chars[state.index] = (char) (chars[state.index] - cipherParams[2]);
                            pos = state.index + 1;
                        }
                    }
                    decoded[0] = new String(chars);
                    return;
                }
                // Reflection wraps a thrown exception in InvocationTargetException, so the cause
                // is unwrapped and rethrown when present, and callers see the real error.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable thrown) {
                // Rethrows any Throwable, checked ones included, without a throws clause, so
                // decode declares none.
                throw sneakyThrow(thrown);
            }
        }

        // Rebuilds a reflective method name from keyBytes.
        private static void decodeName(short count, short start, short base, Object[] out) {
            // The first output byte is base + 69. Each later byte subtracts the next delta from
            // keyBytes, starting at index start * 2 + 4. The output has count * 2 + 1 bytes.
            // Example: count 1 and start 0 give three bytes, using deltas at indexes 4 and 5.
            byte[] source = keyBytes;
            int value = base + 69;
            int pos = start * 2 + 4;
            int size = count * 2 + 1;
            byte[] bytes = new byte[size];
            filling: {
                int delta;
                int written;
                // With no table, the first delta is size itself and no leading byte is written
                // first, so the loop starts filling at index 0.
                if (source == null) {
                    delta = size;
                    written = 0;
                } else {
                    int index = 0;
                    written = index + 1;
                    bytes[index] = (byte) value;
                    // A size of 1 ends here after the single leading byte, without reading
                    // keyBytes.
                    if (written == size) {
                        break filling;
                    }
                    delta = source[pos];
                }
                while (true) {
                    value += -delta;
                    pos++;
                    int index = written;
                    written = index + 1;
                    bytes[index] = (byte) value;
                    if (written == size) {
                        break;
                    }
                    delta = source[pos];
                }
            }
            // This constructor sets each char's high byte to 0 and its low byte to the unsigned
            // byte, so chars fall in the range 0 to 255.
            out[0] = new String(bytes, 0);
        }

        /**
         * Package-private and called from the static block; calling it again resets keyBytes and
         * keyOffset.
         */
        static void initialize() {
            keyBytes = new byte[]{};
            keyOffset = 110;
        }

        /**
         * At the call site T is inferred as an unchecked type, which lets a checked Throwable
         * pass. The RuntimeException return type only lets callers write throw, since the method
         * never returns.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
