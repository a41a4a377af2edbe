/*
 * Declares a result callback and a static helper that either forwards a result to it or throws.
 * When no reason object is given, CipherTable.handleWithDefaults hands the result, or null if
 * flags bit 0 is set, to handle. Otherwise it asks decodeString for a message and throws
 * UnsupportedOperationException. decodeString maps the alphabet and pivot through a method looked
 * up by reflection to get a table and its width. It then rebuilds the text two characters at a
 * time using row and column rules, and XORs every character with a fixed mask. Every call updates
 * shared static counters, and in one branch those counters change the output.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;

import java.lang.reflect.Method;

/**
 * Implementations receive results through handle, which CipherTable.handleWithDefaults calls;
 * close is never called by the code in this interface.
 */
public interface Dispatcher2 {
    void handle(HttpResult result);

    void close();

    /**
     * All state here is static and shared by every call. cursorHead, cursorTail, stateSlot and
     * stateFlag are counters rewritten modulo 128 on each pass. alphabet, pivot and keyBytes are
     * the inputs the decoders read.
     */
    final class CipherTable {
        static {
            // initialize runs before the other assignments, so keyBytes is already an empty,
            // non-null array when any decoder runs, and decodeKey never takes its null branch.
            initialize();
            cursorHead = 0;
            cursorTail = 1;
            stateSlot = 0;
            stateFlag = 1;
            alphabet = new char[0];
            // pivot is not used directly: decodeString passes it through the reflected char method
            // to obtain the table width.
            pivot = '\uf4eb';
        }

        /**
         * The source table for decodeString, which works on a transformed local copy and never
         * writes back to this field.
         */
        private static char[] alphabet;
        private static int cursorHead;
        private static int cursorTail;
        /**
         * Offsets that decodeKey subtracts one by one after the first output byte.
         */
        private static byte[] keyBytes;
        private static int keyMarker;
        private static char pivot;
        private static int stateFlag;
        private static int stateSlot;

        // Passes the result on, or null when bit 0 of flags is set; any reason object is rejected.
        public static void handleWithDefaults(Dispatcher2 dispatcher, HttpResult result, int flags, Object reason) {
            int unused = 2 % 2;
            // Counter bookkeeping: with the initial stateFlag of 1, counter is 118 and stateSlot
            // becomes 118. The parity values computed here do not change which branch is taken.
            int counter = stateFlag + 117;
            int slot = counter % 128;
            stateSlot = slot;
            int parity = counter % 2;
            if (reason == null) {
                if ((flags & 1) != 0) {
                    slot += 73;
                    stateFlag = slot % 128;
                    int flagParity = slot % 2;
                    result = null;
                }
                dispatcher.handle(result);
                // The counter is stored back into stateFlag from stateSlot, so the first call
                // leaves stateFlag at (118 + 9) % 128 = 127.
                int next = stateSlot + 9;
                stateFlag = next % 128;
                int nextParity = next % 2;
                return;
            }
            // The reason path builds its exception message through decodeString, using a length
            // and key computed from TextUtils calls, and interns it before throwing.
            int length = 83 - TextUtils.lastIndexOf("", '0', 0, 0);
            byte key = (byte) (99 - TextUtils.indexOf("", "", 0, 0));
            Object[] out = new Object[1];
            decodeString(length, "", key, out);
            throw new UnsupportedOperationException(((String) out[0]).intern());
        }

        /**
         * Produces size * 3 + 1 bytes. The first byte is base * 2 + 103, and each later byte
         * subtracts keyBytes[keyIndex], starting at index start * 4 + 4. With size 0, the loop
         * stores one byte and breaks before reading keyBytes at all.
         */
        private static void decodeKey(int size, byte start, byte base, Object[] out) {
            int keyIndex = start * 4 + 4;
            int value = base * 2 + 103;
            int last = size * 3;
            byte[] bytes = new byte[last + 1];
            int pos = 0;
            if (keyBytes == null) {
                // Alternative start used only if keyBytes were null; it is unreachable after
                // initialize has run.
                value = -keyIndex + last;
                keyIndex++;
            }
            while (true) {
                bytes[pos] = (byte) value;
                int next = pos + 1;
                if (pos == last) {
                    break;
                }
                int keyByte = keyBytes[keyIndex];
                keyIndex++;
                value = -keyByte + value;
                pos = next;
            }

            // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into one
            // char in the range 0 to 255, including negative bytes.
            out[0] = new String(bytes, 0);
        }

        // Decodes character pairs through a table of the given width, then removes the XOR mask.
        private static void decodeString(int length, String input, byte key, Object[] out) {
            // Empty input returns before any counter or table is touched, so shared state is left
            // unchanged.
            if ("".equals(input)) { out[0] = ""; return; }
            try {
                int unused = 2 % 2;
                char[] chars = input != null ? input.toCharArray() : null;
                DecodeState state = new DecodeState();
                // Works on a local reference, so the mapped table replaces only the local and
                // alphabet itself stays as it was.
                char[] table = alphabet;
                Throwable error;
                // Normal completion returns from inside this block. Any failed reflective call
                // records error and breaks out to the rethrow code below it.
                decode:
                {
                    if (table != null) {
                        int size = table.length;
                        char[] decoded = new char[size];
                        // Each table character is mapped through the same reflected int-to-char
                        // method that is later used for the pivot.
                        for (int i = 0; i < size; i++) {
                            int counter = cursorHead + 79;
                            cursorTail = counter % 128;
                            int parity = counter % 2;
                            char raw = table[i];
                            char charValue;
                            try {
                                Object[] args = {(int) raw};
                                // Reflected methods are cached in ReflectionCache.methodCache
                                // under fixed keys. On a miss, the class comes from
                                // ReflectionCache.lookup and the method name from decodeKey, then
                                // the method is stored. This key is shared with the pivot lookup
                                // below, so whichever site runs first fills it for the other.
                                Object method = ReflectionCache.methodCache.get(-1245877677);
                                if (method == null) {
                                    int classId = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 935;
                                    int nameLength = 35 - KeyEvent.keyCodeFromString("");
                                    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class target = (Class) ReflectionCache.lookup(classId, nameLength,
                                            (char) ((zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)
                                            - 1));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeKey(first, second, (byte) second, name);
                                    method = target.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1245877677, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable ex) {
                                error = ex;
                                break decode;
                            }
                            decoded[i] = charValue;
                        }
                        table = decoded;
                    }
                    // The mapped pivot becomes width, the row length of the table; cell (row,
                    // column) is found at index row * width + column.
                    char pivotValue = pivot;
                    char width;
                    try {
                        Object[] args = {(int) pivotValue};
                        Object method = ReflectionCache.methodCache.get(-1245877677);
                        if (method == null) {
                            Class target = (Class) ReflectionCache.lookup((ViewConfiguration.getMaximumDrawingCacheSize()
                                    >> 24) + 935, 35 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                    (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeKey(first, second, (byte) second, name);
                            method = target.getMethod((String) name[0], int.class);
                            ReflectionCache.methodCache.put(-1245877677, method);
                        }
                        width = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable ex) {
                        error = ex;
                        break decode;
                    }
                    // The output length comes from the length parameter, not from the input, so
                    // chars must hold at least length characters.
                    char[] result = new char[length];
                    int pairEnd;
                    // Odd lengths decode the last character on its own by subtracting key. For
                    // example, length 5 gives pairEnd 4: result[4] is chars[4] - key, and the
                    // pairs are (0,1) and (2,3).
                    if (length % 2 != 0) {
                        pairEnd = length - 1;
                        result[pairEnd] = (char) (chars[pairEnd] - key);
                    } else {
                        pairEnd = length;
                    }
                    if (pairEnd > 1) {
                        state.pos = 0;
                        while (state.pos < pairEnd) {
                            state.firstChar = chars[state.pos];
                            state.secondChar = chars[state.pos + 1];
                            // For two identical characters, the branch depends on the parity of
                            // the shared cursorTail counter, so the output for such pairs depends
                            // on earlier calls.
                            if (state.firstChar == state.secondChar) {
                                int counter = cursorTail + 39;
                                cursorHead = counter % 128;
                                if (counter % 2 != 0) {
                                    result[state.pos] = (char) (state.firstChar + key);
                                    int unusedPos = state.pos;
                                    result[0] = (char) (state.secondChar >>> key);
                                } else {
                                    result[state.pos] = (char) (state.firstChar - key);
                                    result[state.pos + 1] = (char) (state.secondChar - key);
                                }
                            } else {
                                // For different characters, a reflected method receives state and
                                // width and returns a column that is compared with
                                // state.secondColumn. The rows, and the columns except in the
                                // same-row branch, are read from state but never assigned in this
                                // method.
                                int column;
                                try {
                                    Object[] args = new Object[13];
                                    args[12] = state;
                                    args[11] = (int) width;
                                    args[10] = state;
                                    args[9] = state;
                                    args[8] = (int) width;
                                    args[7] = state;
                                    args[6] = state;
                                    args[5] = (int) width;
                                    args[4] = state;
                                    args[3] = state;
                                    args[2] = (int) width;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methodCache.get(811414467);
                                    if (method == null) {
                                        int classId = 449 - Color.blue(0);
                                        long realtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        Class target = (Class) ReflectionCache.lookup(classId,
                                                43
                                                - (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1),
                                                (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 21036));
                                        byte first = (byte) 0;
                                        byte second = (byte) keyBytes[2];
                                        Object[] name = new Object[1];
                                        decodeKey(first, (byte) first, second, name);
                                        method = target.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                Object.class, Object.class, int.class, Object.class, Object.class,
                                                int.class, Object.class, Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(811414467, method);
                                    }
                                    column = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable ex) {
                                    error = ex;
                                    break decode;
                                }
                                // Same-column case: the first index comes from a second reflected
                                // method, and the second is computed directly from the row and
                                // column.
                                if (column == state.secondColumn) {
                                    int firstIndex;
                                    try {
                                        Object[] args = new Object[11];
                                        args[10] = state;
                                        args[9] = (int) width;
                                        args[8] = state;
                                        args[7] = (int) width;
                                        args[6] = (int) width;
                                        args[5] = state;
                                        args[4] = state;
                                        args[3] = (int) width;
                                        args[2] = (int) width;
                                        args[1] = state;
                                        args[0] = state;
                                        Object method = ReflectionCache.methodCache.get(-2055731456);
                                        if (method == null) {
                                            Class target = (Class) ReflectionCache.lookup(KeyEvent.keyCodeFromString("")
                                                    + 1535, ExpandableListView.getPackedPositionChild(0L) + 36,
                                                    (char) (ViewConfiguration.getTouchSlop() >> 8));
                                            byte first = (byte) 0;
                                            byte second = (byte) keyBytes.length;
                                            Object[] name = new Object[1];
                                            decodeKey(first, (byte) first, second, name);
                                            method = target.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                    int.class, Object.class, Object.class, int.class, int.class,
                                                    Object.class, int.class, Object.class);
                                            ReflectionCache.methodCache.put(-2055731456, method);
                                        }
                                        firstIndex = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable ex) {
                                        error = ex;
                                        break decode;
                                    }
                                    // For example, secondRow 2, secondColumn 3 and width 5 give
                                    // index 13.
                                    int secondIndex = state.secondRow * width + state.secondColumn;
                                    result[state.pos] = table[firstIndex];
                                    result[state.pos + 1] = table[secondIndex];
                                    int counter = cursorHead + 3;
                                    cursorTail = counter % 128;
                                    if (counter % 2 == 0) {
                                        int half = 4 / 2;
                                    }
                                } else if (state.firstRow == state.secondRow) {
                                    int counter = cursorHead + 101;
                                    cursorTail = counter % 128;
                                    int parity = counter % 2;
                                    state.firstColumn = (state.firstColumn + width - 1) % width;
                                    state.secondColumn = (state.secondColumn + width - 1) % width;
                                    int firstIndex = state.firstRow * width + state.firstColumn;
                                    int secondIndex = state.secondRow * width + state.secondColumn;
                                    result[state.pos] = table[firstIndex];
                                    result[state.pos + 1] = table[secondIndex];
                                    int next = cursorTail + 119;
                                    cursorHead = next % 128;
                                    int nextParity = next % 2;
                                } else {
                                    // Rectangle case: each character takes its own row and the
                                    // other character's column. With (0,1), (2,3) and width 5, the
                                    // indices are 0 * 5 + 3 = 3 and 2 * 5 + 1 = 11.
                                    int firstIndex = state.firstRow * width + state.secondColumn;
                                    int secondIndex = state.secondRow * width + state.firstColumn;
                                    result[state.pos] = table[firstIndex];
                                    result[state.pos + 1] = table[secondIndex];
                                }
                            }
                            // Moves to the next pair. The loop condition against pairEnd keeps an
                            // odd trailing character out of pair handling.
                            state.pos += 2;
                            int counter = cursorTail + 123;
                            cursorHead = counter % 128;
                            int parity = counter % 2;
                        }
                    }
                    // The mask is applied after pair decoding and covers every output character,
                    // including an odd trailing one. For example, 0x359b becomes 0x0001.
                    for (int i = 0; i < length; i++) {
                        result[i] ^= 0x359a;
                    }
                    out[0] = new String(result);
                    return;
                }
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException, so the cause is rethrown when present to surface the
                // original exception.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            } catch (Throwable undeclared) {
                // Anything thrown above, checked or not, leaves the method unchanged as an
                // unchecked throw through sneakyThrow.
                throw sneakyThrow(undeclared);
            }
        }

        /**
         * Must run before any decoder; the static block calls it first.
         */
        static void initialize() {
            keyBytes = new byte[0];
            keyMarker = 71;
        }

        /**
         * Because of type erasure, the cast to T is not checked at runtime, so any Throwable is
         * rethrown without being declared. The RuntimeException return type only lets callers
         * write throw sneakyThrow(...).
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable error) throws T {
            throw (T) error;
        }
    }


}
