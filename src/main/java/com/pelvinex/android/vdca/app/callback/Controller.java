/*
 * Provides two release operations, one taking an HttpResult, and a nested helper that either
 * forwards a caller's HttpResult to releaseWith or throws an UnsupportedOperationException whose
 * message it decodes. The decoder maps each input value through a character table, subtracts a
 * key, and writes the string into a one-element output array. It finds its helper methods by
 * reflection through ReflectionCache and caches each Method under a fixed integer key. The static
 * flags scope and rtl choose which of three input forms is read. The helper and the decoder share
 * static counters that they update as they run, and the parity of those counters picks branches.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.crypto.DecryptState;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;

import java.lang.reflect.Method;

public interface Controller {
	void release();

    /**
     * The argument comes from StringDecryptor.throwUnsupported, which passes its own HttpResult or
     * null, depending on bit 0 of its mask.
     */
    void releaseWith(HttpResult httpResult);


    /**
     * Default-argument bridge for {@link Controller#releaseWith} and the string decryption it relies on.
     */
    final class StringDecryptor {

        /**
         * decodeBytes walks this byte table to build reflected method names; initData fills it in
         * the static initializer before any decode call can run.
         */
        private static byte[] data = null;
        private static int seed;

        /**
         * counter, step, mode and phase are rolling values: each update adds a constant and keeps
         * the remainder mod 128, so they stay in 0..127, and their parity selects branches in
         * decode.
         */
        private static int counter;
        private static int step;
        private static int mode;
        private static int phase;
        /**
         * Each entry is first passed through a reflected int-to-char method; decode then indexes
         * the converted copy with each input value plus or minus base.
         */
        private static char[] lookup;
        /**
         * This key goes to a reflected int method, and the int it returns is subtracted from every
         * looked-up table entry.
         */
        private static int offset;
        /**
         * The reversed chars path runs only when scope is false and rtl is true.
         */
        private static boolean rtl;
        /**
         * scope is tested before rtl, so with both set true here, decode takes the bytesSource
         * path.
         */
        private static boolean scope;

        static {
            // initData runs first so that data is set before the counters and before any decode
            // call that reads it.
            initData();
            counter = 0;
            step = 1;
            mode = 0;
            phase = 1;
            lookup = new char[]
                    {};
            offset = 1445548278;
            rtl = true;
            scope = true;
        }

        /**
         * Calls releaseWith, passing null when bit 0 of extra is set; a non-null prevIndentCount is rejected.
         */
        public static void throwUnsupported(Controller counter, HttpResult prevCnt, int extra, Object prevIndentCount) {
            int current = 2 % 2;

            // A null last argument forwards to releaseWith; any non-null value ends in an
            // UnsupportedOperationException instead.
            if (prevIndentCount == null) {
                // Bit 0 of extra replaces the HttpResult with null: extra = 3 passes null, while
                // extra = 2 passes prevCnt unchanged.
                if ((extra & 1) != 0) {
                    // phase becomes (mode + 27) mod 128, so mode 0 gives phase 27.
                    int next = mode + 27;
                    phase = next % 128;
                    if (next % 2 == 0) {
                        int ignored = 2 / 3;
                    }
                    prevCnt = null;
                }
                counter.releaseWith(prevCnt);
                // After forwarding, mode is recomputed from phase the same way, which keeps both
                // in 0..127.
                int next = phase + 31;
                mode = next % 128;
                if (next % 2 != 0) {
                    int ignored = 55 / 0;
                }
                return;
            }
            // For any fading edge length below 65536, the shift by 16 gives 0, so cl is 127; it
            // becomes the base that decode applies to each input value.
            int cl = 127 - (ViewConfiguration.getFadingEdgeLength() >> 16);

            // decode returns nothing and writes its string into log[0], so the caller reads it
            // back from the array.
            Object[] log = new Object[1];
            decode(null, "",
                    null, cl, log);
            String message = ((String) log[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        /**
         * Decodes one of codes, bytesSource or charsSource (read back to front) through the lookup table into out[0].
         */
        private static void decode(int[] codes, String bytesSource, String charsSource, int base, Object[] out) {
            // When bytesSource equals the empty literal, out[0] is set at once and no table or
            // reflection work happens; a null bytesSource continues.
            if ("".equals(bytesSource)) { out[0] = ""; return; }
            // Every Throwable raised inside, reflective or not, ends in rethrow, which lets
            // checked exceptions escape without a throws clause.
            try {
                int current = 2 % 2;
                char[] chars;
                // chars is built only when charsSource is given; the reversed chars path
                // dereferences it, so that path needs a non-null charsSource.
                if (charsSource != null) {
                    int next = step + 5;
                    counter = next % 128;
                    int parity = next % 2;
                    chars = charsSource.toCharArray();
                } else {
                    chars = null;
                }
                // ISO-8859-1 turns each char 0..255 into one byte, so bytes has one entry per
                // input char; chars above 127 become negative signed bytes.
                byte[] bytes = bytesSource != null ? bytesSource.getBytes("ISO-8859-1") : null;
                // state carries length and index, which the reflected stepping method advances, so
                // the loops below depend on that call to move forward.
                DecryptState state = new DecryptState();
                char[] table = lookup;
                Throwable failure;
                // Any reflective failure breaks out of this labeled block with failure set; every
                // successful path returns from inside it.
                decoding:
                {
                    // The converted table replaces the local table reference only, so the static
                    // lookup array stays as it was between calls.
                    if (table != null) {
                        int next = step + 111;
                        counter = next % 128;
                        int parity = next % 2;
                        int tableLength = table.length;
                        char[] decodedTable = new char[tableLength];
                        int position = 0;
                        while (position < tableLength) {
                            char ch = table[position];
                            char charValue;
                            try {
                                Object[] args = {(int) ch};
                                // The Method is cached under a fixed key, so the class load and
                                // the name decoding happen only on the first miss.
                                Object method = ReflectionCache.cache.get(844744935);
                                if (method == null) {
                                    Class cls = (Class) ReflectionCache.loadClass(1569
                                            - android.os.Process.getGidForName(""), 35 - ImageFormat.getBitsPerPixel(0),
                                            (char) (2973 - View.getDefaultSize(0, 0)));
                                    byte b1 = (byte) 0;
                                    byte b2 = b1;
                                    Object[] name = new Object[1];
                                    // decodeBytes writes the name of the int-to-char method into
                                    // name[0].
                                    decodeBytes(b1, b2, (byte) (b2 + 1), name);
                                    method = cls.getMethod((String) name[0], int.class);
                                    ReflectionCache.cache.put(844744935, method);
                                }
                                // invoke with a null receiver calls the method statically; an
                                // exception it throws arrives wrapped and is unwrapped after the
                                // block.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable caught) {
                                failure = caught;
                                break decoding;
                            }
                            decodedTable[position] = charValue;
                            position++;
                            int after = step + 73;
                            counter = after % 128;
                            int afterParity = after % 2;
                        }
                        table = decodedTable;
                    }
                    // offset goes through a second reflected method, and its int result is
                    // subtracted from every decoded character.
                    int keyValue = offset;
                    int intValue;
                    try {
                        Object[] args = {keyValue};
                        Object method = ReflectionCache.cache.get(843897544);
                        if (method == null) {
                            Class cls = (Class) ReflectionCache.loadClass((KeyEvent.getMaxKeyCode() >> 16) + 1641,
                                    (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 35,
                                    (char) (500 - (ViewConfiguration.getLongPressTimeout() >> 16)));
                            byte b1 = (byte) 0;
                            byte b2 = b1;
                            Object[] name = new Object[1];
                            decodeBytes(b1, b2, b2, name);
                            method = cls.getMethod((String) name[0], int.class);
                            ReflectionCache.cache.put(843897544, method);
                        }
                        intValue = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break decoding;
                    }
                    if (scope) {
                        state.length = bytes.length;
                        char[] result = new char[state.length];
                        state.index = 0;
                        while (state.index < state.length) {
                            int next = step + 35;
                            counter = next % 128;
                            // step does not change inside this loop, so every character in one
                            // call takes the same branch.
                            if (next % 2 != 0) {
                                result[state.index] = (char) (table[bytes[state.length % 1 >> state.index] * base] - intValue);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.cache.get(-1148378032);
                                    if (method == null) {
                                        method = ((Class) ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatDelay()
                                                >> 16) + 69, (ViewConfiguration.getDoubleTapTimeout() >> 16) + 34,
                                                (char) (52706 - TextUtils.indexOf("", '0', 0, 0))))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.cache.put(-1148378032, method);
                                    }
                                    // the reflected call advances state.index
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable caught) {
                                    failure = caught;
                                    break decoding;
                                }
                            } else {
                                // The input is read back to front: with length 3, index 0 reads
                                // bytes[2] and index 2 reads bytes[0]; each byte plus base indexes
                                // table, and then intValue is subtracted.
                                result[state.index] = (char) (table[bytes[state.length - 1 - state.index] + base] - intValue);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.cache.get(-1148378032);
                                    if (method == null) {
                                        int classId = TextUtils.indexOf("", '0') + 70;
                                        int classSize = KeyEvent.normalizeMetaState(0) + 34;
                                        float minVolume = AudioTrack.getMinVolume();
                                        method = ((Class) ReflectionCache.loadClass(classId, classSize,
                                                (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 52707)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.cache.put(-1148378032, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable caught) {
                                    failure = caught;
                                    break decoding;
                                }
                            }
                        }
                        out[0] = new String(result);
                        return;
                    }
                    // The parity of counter + 7 sets the starting index to 1 or 0 and also updates
                    // step.
                    if (rtl) {
                        int next = counter + 7;
                        step = next % 128;
                        char[] result;
                        if (next % 2 == 0) {
                            state.length = chars.length;
                            result = new char[state.length];
                            state.index = 1;
                        } else {
                            state.length = chars.length;
                            result = new char[state.length];
                            state.index = 0;
                        }
                        while (state.index < state.length) {
                            // Unlike the bytes path, this path subtracts base from each char
                            // before indexing table, and it still reads from the last char toward
                            // the first.
                            result[state.index] = (char) (table[chars[state.length - 1 - state.index] - base] - intValue);
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.cache.get(-1148378032);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(68 - TextUtils.indexOf("", '0'),
                                            (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 34,
                                            (char) (52707 - TextUtils.indexOf("", "", 0, 0))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.cache.put(-1148378032, method);
                                }
                                // the reflected call advances state.index
                                ((Method) method).invoke(null, args);
                            } catch (Throwable caught) {
                                failure = caught;
                                break decoding;
                            }
                            // step is refreshed from counter after each character.
                            int after = counter + 103;
                            step = after % 128;
                            int afterParity = after % 2;
                        }
                        out[0] = new String(result);
                        return;
                    }
                    // The codes path uses the same reverse read minus base, but it advances the
                    // index locally instead of through a reflected call.
                    int nextIndex = 0;
                    state.length = codes.length;
                    char[] result = new char[state.length];
                    while (true) {
                        state.index = nextIndex;
                        if (state.index >= state.length) {
                            break;
                        }
                        result[state.index] = (char) (table[codes[state.length - 1 - state.index] - base] - intValue);
                        nextIndex = state.index + 1;
                    }
                    out[0] = new String(result);
                    return;
                }
                // Method.invoke wraps a thrown exception in InvocationTargetException, so the
                // cause, when present, is thrown in place of the wrapper.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        /**
         * T is erased at runtime, so the cast is unchecked and any Throwable propagates as is; the
         * RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
         * the path end.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable src) throws T {
            throw (T) src;
        }

        /**
         * Builds a short string from the data table, used as a reflected method name.
         */
        private static void decodeBytes(short off, byte msg, int len, Object[] out) {

            // The output length is 1 - 2*off, so off = 0, as in both calls here, gives one byte,
            // and that byte is written before any table read.
            int position = 4 - msg * 2;

            byte[] bb = data;

            int size = 1 - off * 2;

            int value = len * 54 + 67;

            byte[] cb = new byte[size];

            int index;
            // With no table, the starting value is negated and offset by size, and position moves
            // past its first slot.
            if (bb == null) {
                value = -value + size;
                position++;
                index = 0;
            } else {
                index = 0;
            }

            while (true) {
                int nextIndex = index + 1;
                cb[index] = (byte) value;
                if (nextIndex == size) {
                    // This String constructor sets each char's high byte to 0, so each byte
                    // becomes a char from 0 to 255.
                    out[0] = new String(cb, 0);
                    return;
                }
                // Each later byte is the running value minus the next table entry.
                value = -bb[position] + value;
                position++;
                index = nextIndex;
            }
        }

        /**
         * Sets the data table and seed; it is called from the static initializer.
         */
        static void initData() {
            data = new byte[]{};
            seed = 164;
        }
    }
}
