/*
 * Declares a callback that receives either funding options or an HTTP error result, plus a nested
 * helper that routes an error to the callback and builds strings from a character table through
 * reflective calls. dispatch is the only public entry point: with no marker it hands the result,
 * or null, to onError, and with a marker it asks decrypt for a message and throws it. decrypt
 * translates the shared table and a width through reflectively loaded methods, cached in
 * ReflectionCache under fixed keys, and then decodes the input two characters at a time. buildName
 * supplies the method names from keyBytes. Shared static counters advance modulo 128 as these
 * methods run.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.rest.model.loadtransferfunds.FundingOptions;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;

import java.lang.reflect.Method;

/**
 * Two outcomes of a funding-options load: onLoadResult for success and onError for failure;
 * dispatch only ever calls onError.
 */
public interface TransferCallback2 {

    void onLoadResult(FundingOptions options);

    /**
     * Can receive null when dispatch is called with bit 0 of its mask set, so implementations must
     * accept a null result.
     */
    void onError(HttpResult result);

    /**
     * Every member is static, so all callers share one set of counters, one table and one method
     * cache.
     */
    public static final class Decryptor {

        /**
         * Bytes that buildName steps through; initKeyBytes sets this to an empty array.
         */
        private static byte[] keyBytes = null;
        private static int keyBase = 0;
        /**
         * decodeTick and decodeToggle are rewritten by decrypt as it loops, each as a sum taken
         * modulo 128, so they stay in the range 0 to 127.
         */
        private static int decodeTick;
        private static int decodeToggle;
        /**
         * Rewritten by dispatch in the same modulo-128 way as the decode counters.
         */
        private static int callTick;
        private static int callToggle;
        /**
         * Table that decrypt maps entry by entry and then indexes as a grid with width columns; it
         * starts empty, so the translation loop runs zero times.
         */
        private static char[] alphabet;
        /**
         * Passed through a reflective call in decrypt to obtain the grid width.
         */
        private static char widthSeed;

        static {
            // Runs first so that keyBytes is set before buildName can read it.
            initKeyBytes();
            decodeTick = 0;
            decodeToggle = 1;
            callTick = 0;
            callToggle = 1;
            alphabet = new char[]{};
            widthSeed = '\uf4eb';
        }

        // Calls onError, passing null when bit 0 of mask is set; a non-null marker is rejected.
        public static void dispatch(TransferCallback2 callback, HttpResult result, int mask, Object marker) {
            int zero = 2 % 2;
            // Advances the call counters: with callToggle 1, next is 108, so callTick becomes 108.
            int next = callToggle + 107;
            int tick = next % 128;
            callTick = tick;
            int parity = next % 2;
            if (marker == null) {
                if ((mask & 1) != 0) {
                    // Second step in the masked case: 108 + 13 = 121 becomes the new callToggle.
                    tick += 13;
                    callToggle = tick % 128;
                    int tickParity = tick % 2;
                    result = null;
                }
                callback.onError(result);
                return;
            }
            // Color.argb(0, 0, 0, 0) is 0 and View.getDefaultSize(0, 0) returns its size argument
            // 0, so length is 84 and shift is 51.
            int length = 84 - Color.argb(0, 0, 0, 0);
            byte shift = (byte) (51 - View.getDefaultSize(0, 0));
            Object[] out = new Object[1];
            decrypt(length, "",
                    shift, out);
            // The decoded text is interned and used as the exception message, so dispatch never
            // returns normally when a marker is given.
            String message = ((String) out[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        // Decodes an obfuscated string pairwise through a character table and stores it in out[0].
        private static void decrypt(int length, String input, byte shift, Object[] out) {
            // Empty input returns before any reflection or counter update.
            if ("".equals(input)) { out[0] = ""; return; }
            try {
                int zero = 2 % 2;
                // chars is read at indices below length, so the input must be at least length
                // characters long.
                char[] chars = (char[]) (input != null ? input.toCharArray() : input);
                // Holds the current pair position and the row and column values that the
                // reflective calls leave for the branches below.
                CipherState state = new CipherState();
                char[] table = alphabet;
                Throwable failure;
                // Labeled block: each break decode jumps to the failure handling after it, with
                // the caught Throwable in failure, while falling through ends in the return that
                // sets out[0].
                decode: {
                    if (table != null) {
                        int tableLength = table.length;
                        char[] translated = new char[tableLength];
                        // Replaces each table entry with the Character returned by a static
                        // int-taking method found by reflection.
                        for (int index = 0; index < tableLength; index++) {
                            int next = decodeToggle + 55;
                            decodeTick = next % 128;
                            int parity = next % 2;
                            char raw = table[index];
                            char mapped;
                            try {
                                Object[] args = {(int) raw};
                                // The Method is looked up once and cached under this key; later
                                // calls, including the width lookup below, reuse it.
                                Object method = ReflectionCache.cache.get(-1245877677);
                                if (method == null) {
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    // complexToFloat(0) is 0.0, so the sign term is 0 and the
                                    // class id passed here is 935.
                                    Class target = (Class) ReflectionCache.loadClass(935
                                            - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                            (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 35,
                                            (char) (TextUtils.indexOf("", '0') + 1));
                                    // The name arguments come from keyBytes.length and go to
                                    // buildName, whose result is the method name passed to
                                    // getMethod.
                                    byte nameSeed = (byte) keyBytes.length;
                                    byte nameOffset = (byte) (nameSeed - 4);
                                    Object[] name = new Object[1];
                                    buildName(nameSeed, nameOffset, (byte) nameOffset, name);
                                    method = target.getMethod((String) name[0], int.class);
                                    ReflectionCache.cache.put(-1245877677, method);
                                }
                                mapped = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            translated[index] = mapped;
                        }
                        // The translated copy is used from here on, and the shared alphabet stays
                        // unchanged.
                        table = translated;
                    }
                    // The grid width comes from the same cached method applied to widthSeed.
                    char widthKey = widthSeed;
                    char width;
                    try {
                        Object[] args = {(int) widthKey};
                        Object method = ReflectionCache.cache.get(-1245877677);
                        if (method == null) {
                            int classId = (ViewConfiguration.getLongPressTimeout() >> 16) + 935;
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class target = (Class) ReflectionCache.loadClass(classId,
                                    36 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                    (char) Color.alpha(0));
                            byte nameSeed = (byte) keyBytes.length;
                            byte nameOffset = (byte) (nameSeed - 4);
                            Object[] name = new Object[1];
                            buildName(nameSeed, nameOffset, (byte) nameOffset, name);
                            method = target.getMethod((String) name[0], int.class);
                            ReflectionCache.cache.put(-1245877677, method);
                        }
                        width = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    // result always has length characters, whatever the input length is.
                    char[] result = new char[length];
                    int pairLength;
                    // An odd length leaves one trailing character outside the pairs; in the
                    // odd-counter branch it only has shift subtracted, e.g. length 7 gives
                    // pairLength 6 and result[6] = chars[6] - shift.
                    if (length % 2 != 0) {
                        int next = decodeTick + 57;
                        decodeToggle = next % 128;
                        if (next % 2 == 0) {
                            pairLength = length + 36;
                            result[pairLength] = (char) (chars[pairLength] * shift);
                        } else {
                            pairLength = length - 1;
                            result[pairLength] = (char) (chars[pairLength] - shift);
                        }
                    } else {
                        pairLength = length;
                    }
                    // Pairs are decoded at indices 0 and 1, then 2 and 3, and so on below
                    // pairLength.
                    if (pairLength > 1) {
                        state.index = 0;
                        while (state.index < pairLength) {
                            int step = decodeTick + 55;
                            decodeToggle = step % 128;
                            int stepParity = step % 2;
                            state.first = chars[state.index];
                            state.second = chars[state.index + 1];
                            // Two equal characters bypass the table, and each just has shift
                            // subtracted.
                            if (state.first == state.second) {
                                result[state.index] = (char) (state.first - shift);
                                result[state.index + 1] = (char) (state.second - shift);
                            } else {
                                int probe;
                                try {
                                    // The callee receives state several times and width as an int,
                                    // in the order its signature lists; its int result is compared
                                    // with state.secondColumn, and the branches then read the row
                                    // and column fields left in state.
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
                                    Object method = ReflectionCache.cache.get(811414467);
                                    if (method == null) {
                                        // MeasureSpec.getSize(0) is 0, so the class id here is
                                        // 449.
                                        int classId = View.MeasureSpec.getSize(0) + 449;
                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        Class target = (Class) ReflectionCache.loadClass(classId,
                                                (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 42,
                                                (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 21036));
                                        byte nameSeed = (byte) 1;
                                        byte nameOffset = (byte) (nameSeed - 1);
                                        Object[] name = new Object[1];
                                        buildName(nameSeed, nameOffset, (byte) nameOffset, name);
                                        // The parameter types must match the argument array
                                        // position by position, or getMethod throws
                                        // NoSuchMethodException, which leaves through the failure
                                        // path.
                                        method = target.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                Object.class, Object.class, int.class, Object.class, Object.class,
                                                int.class, Object.class, Object.class, int.class, Object.class);
                                        ReflectionCache.cache.put(811414467, method);
                                    }
                                    probe = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                // Three cases choose table cells for the pair: a match with
                                // secondColumn takes the first index from another reflective call,
                                // a shared row rotates both columns, and otherwise the two columns
                                // are swapped between the rows.
                                if (probe == state.secondColumn) {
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
                                        Object method = ReflectionCache.cache.get(-2055731456);
                                        if (method == null) {
                                            Class target = (Class) ReflectionCache.loadClass(KeyEvent.getDeadChar(0,
                                                    0) + 1535, 35 - ExpandableListView.getPackedPositionType(0L),
                                                    (char) (AndroidCharacter.getMirror('0') - 48));
                                            byte nameSeed = (byte) 0;
                                            byte nameOffset = (byte) nameSeed;
                                            Object[] name = new Object[1];
                                            buildName(nameSeed, nameOffset, (byte) nameOffset, name);
                                            method = target.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                    int.class, Object.class, Object.class, int.class, int.class,
                                                    Object.class, int.class, Object.class);
                                            ReflectionCache.cache.put(-2055731456, method);
                                        }
                                        firstIndex = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    // Cells are numbered row by row, as row * width + column.
                                    int secondIndex = state.secondRow * width + state.secondColumn;
                                    result[state.index] = table[firstIndex];
                                    result[state.index + 1] = table[secondIndex];
                                } else if (state.firstRow == state.secondRow) {
                                    int rotate = decodeTick + 57;
                                    decodeToggle = rotate % 128;
                                    int rotateParity = rotate % 2;
                                    // Adding width - 1 before the modulo steps one column left
                                    // with wraparound: with width 5, columns 0 and 3 become 4 and
                                    // 2.
                                    state.firstColumn = (state.firstColumn + width - 1) % width;
                                    state.secondColumn = (state.secondColumn + width - 1) % width;
                                    int firstIndex = state.firstRow * width + state.firstColumn;
                                    int secondIndex = state.secondRow * width + state.secondColumn;
                                    result[state.index] = table[firstIndex];
                                    result[state.index + 1] = table[secondIndex];
                                } else {
                                    // With width 5, rows 1 and 2, and columns 3 and 0, the indices
                                    // are 1*5+0 = 5 and 2*5+3 = 13.
                                    int firstIndex = state.firstRow * width + state.secondColumn;
                                    int secondIndex = state.secondRow * width + state.firstColumn;
                                    result[state.index] = table[firstIndex];
                                    result[state.index + 1] = table[secondIndex];
                                }
                            }
                            // Moves on to the next pair; the loop ends once index reaches
                            // pairLength.
                            state.index += 2;
                            int advance = decodeToggle + 97;
                            decodeTick = advance % 128;
                            int advanceParity = advance % 2;
                        }
                    }
                    // A final pass XORs every result character, including the trailing odd one,
                    // with the same 16-bit constant.
                    int position = 0;
                    while (position < length) {
                        result[position] ^= 0x359a;
                        position++;
                        int tick = decodeToggle + 11;
                        decodeTick = tick % 128;
                        int tickParity = tick % 2;
                    }
                    out[0] = new String(result);
                    return;
                }
                // Reflection wraps an exception thrown by the invoked method in
                // InvocationTargetException, so its cause, when there is one, is thrown instead of
                // the wrapper.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable thrown) {
                // Every throwable, checked or not, leaves unchanged through rethrow.
                throw rethrow(thrown);
            }
        }

        // Builds a reflective member name from the key bytes and stores it in out[0].
        private static void buildName(int seed, short offset, short position, Object[] out) {
            // Trace for offset -1 and position 0: doubled is -2, bytes has 3 slots, last is 2 and
            // cursor starts at 4, and each step stores value, subtracts key[cursor] from it and
            // moves cursor on.
            byte[] key = keyBytes;
            int doubled = offset * 2;
            int value = 111 - seed * 2;
            int cursor = 4 - position * 3;
            byte[] bytes = new byte[1 - doubled];
            int last = 0 - doubled;
            int index;
            // A null key flips the starting value around last and moves cursor; the empty array
            // set by initKeyBytes is not null, so it takes the other branch.
            if (key == null) {
                cursor++;
                value = -value + last;
                index = 0;
            } else {
                index = 0;
            }
            while (true) {
                // With offset 0, last is 0, so the loop stores one byte and returns before reading
                // key; e.g. seed 1 gives value 111 - 2 = 109.
                bytes[index] = (byte) value;
                int following = index + 1;
                if (index == last) {
                    // The String(byte[], int) constructor with high byte 0 turns each byte into a
                    // char holding its unsigned value.
                    out[0] = new String(bytes, 0);
                    return;
                }
                byte delta = key[cursor];
                cursor++;
                value = -delta + value;
                index = following;
            }
        }

        /**
         * Sets keyBytes to an empty array and keyBase to 220.
         */
        static void initKeyBytes() {
            keyBytes = new byte[]{};
            keyBase = 220;
        }

        // Throws a checked throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
