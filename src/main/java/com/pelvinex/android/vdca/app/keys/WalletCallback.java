/*
 * Declares a token registration plus four Kotlin-style suspending operations, each taking a
 * Continuation and returning an Object. The nested Decoder holds static bridges that apply default
 * arguments. When the trailing marker is null, a bridge replaces selected arguments with defaults
 * picked by bits of defaultsMask and calls the instance method. Otherwise it builds a message with
 * decode and throws UnsupportedOperationException. decode walks its data one char at a time using
 * helper methods that it looks up reflectively and caches in ReflectionCache, and it gets the
 * helpers' names from decodeChunk, which reads KEY.
 */
package com.pelvinex.android.vdca.app.keys;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.crypto8.Token;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;

import java.lang.reflect.Method;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface WalletCallback {
    void register(Token token);
    /**
     * In the Kotlin coroutine convention, the returned Object is either the result or a suspension
     * marker, and the continuation resumes the caller later.
     */
    Object submitRequest(String text, String text1, String text2, String text3, String text4, boolean isChecked, Continuation<? super Unit> $completionParam);
    Object refresh(String text, String text2, Continuation<? super Unit> $completionParam);
    Object isReady(Continuation<? super Boolean> $completionParam);
    Object clear(Continuation<? super Unit> $completionParam);

    /**
     * Default-argument bridges for the callback methods, plus the string decoder they use
     * to build error messages.
     */
    public static final class Decoder {
        /**
         * initKey sets this to an empty array during class initialization, so decodeChunk sees a
         * non-null array from then on.
         */
        private static byte[] KEY = null;
        /**
         * After the static block this holds 238, and decode takes its low two bits (238 & 3 = 2)
         * as a start value for building a name.
         */
        private static int DELETE;
        private static int _slotA;
        private static int _slotB;
        /**
         * _counter and _offset are rolling counters kept modulo 128 by the bridges; outside the
         * static block, only submitRequest's 0x20 branch writes _counter.
         */
        private static int _counter;
        private static int _offset;
        /**
         * xorMask, delta2 and delta are set only in the static block and only read in decode,
         * where together they form the same XOR term for every char.
         */
        private static long xorMask;
        private static int delta2;
        private static char delta;

        static {
            // DELETE is zeroed before initKey runs, so the 238 that initKey assigns is the value
            // that remains.
            DELETE = 0;
            initKey();
            _slotA = 0;
            _slotB = 1;
            _counter = 0;
            _offset = 1;
            xorMask = -4401602456711640011L;
            delta2 = -1776506012;
            delta = '\u4c35';
        }

        /**
         * Bridge for refresh. Bit 2 of defaultsMask means text2 was omitted, and a non-null marker
         * is rejected with an exception.
         */
        public static Object refresh(WalletCallback walletCallback, String text, String text2, Continuation<? super Unit> continuation, int defaultsMask, Object marker) {
            int ignored = 2 % 2;
            int next = _counter + 121;
            _offset = next % 128;
            if (next % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            if (marker == null) {
                // Example: defaultsMask 2 passes null for text2, and defaultsMask 0 passes text2
                // through unchanged; text and continuation are always forwarded as given.
                Object refresh = walletCallback.refresh(text, (defaultsMask & 2) != 0 ? null : text2, continuation);
                int after = _counter + 105;
                _offset = after % 128;
                if (after % 2 == 0) {
                    int trap = 30 / 0;
                }
                return refresh;
            }
            // The shift and salt are built from platform constants and go straight into decode as
            // its offset and salt.
            int shift = (ViewConfiguration.getScrollBarSize() >> 8) - 1061988713;
            char salt = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
            Object[] out = new Object[1];
            decode("", shift, "\0\0\0\0", salt,
                    "",
                    out);
            // The decoded text is interned before it becomes the exception message.
            String message = ((String) out[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        /**
         * Bridge for submitRequest. Bit 0x10 replaces text5 with null and bit 0x20 forces
         * isChecked to true; a non-null marker leads to an exception.
         */
        public static Object submitRequest(WalletCallback walletCallback, String text, String text2, String text3, String text4, String text5, boolean isChecked, Continuation<? super Unit> continuation, int defaultsMask, Object marker) {
            int ignored = 2 % 2;
            int next = _counter + 53;
            int reduced = next % 128;
            _offset = reduced;
            if (next % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            if (marker == null) {
                String lastText = (defaultsMask & 0x10) != 0 ? null : text5;
                // Example: defaultsMask 0x30 passes null for text5 and true for isChecked, and
                // defaultsMask 0x10 keeps the caller's isChecked.
                if ((defaultsMask & 0x20) != 0) {
                    reduced += 61;
                    _counter = reduced % 128;
                    int parity = reduced % 2;
                    isChecked = true;
                }
                return walletCallback.submitRequest(text, text2, text3, text4, lastText, isChecked, continuation);
            }
            // As in refresh, a non-null marker gets an UnsupportedOperationException whose message
            // comes from decode.
            int shift = TextUtils.indexOf("", "");
            char salt = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
            Object[] out = new Object[1];
            decode("", shift, "\0\0\0\0", salt,
                    "",
                    out);
            String message = ((String) out[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        // Decodes data using the key and table; the result is stored in out[0].
        private static void decode(String key, int offset, String table, char salt, String data, Object[] out) {
            // An empty data string returns at once, before any conversion, copying or reflective
            // lookup.
            if ("".equals(data)) { out[0] = ""; return; }
            char[] dataChars;
            char[] tableChars;
            char[] keyChars;
            try {
                int ignored = 2 % 2;
                if (data != null) {
                    int next = _slotB + 49;
                    _slotA = next % 128;
                    int parity = next % 2;
                    dataChars = data.toCharArray();
                } else {
                    dataChars = null;
                }
                if (table != null) {
                    int next = _slotB + 29;
                    _slotA = next % 128;
                    int parity = next % 2;
                    tableChars = table.toCharArray();
                } else {
                    tableChars = null;
                }
                keyChars = key != null ? key.toCharArray() : null;
                DecodeState3 state = new DecodeState3();
                // key and table must be non-null here. A NullPointerException from either reaches
                // the outer catch and is rethrown unchanged.
                int keyLength = keyChars.length;
                char[] keyCopy = new char[keyLength];
                int tableLength = tableChars.length;
                char[] tableCopy = new char[tableLength];
                System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
                System.arraycopy(tableChars, 0, tableCopy, 0, tableLength);
                // Only the copies change. The key needs at least one char, the table needs at
                // least three, and once data reaches index 4 the key needs four chars for the
                // index mod 4 reads.
                keyCopy[0] ^= salt;
                tableCopy[2] += (char) offset;
                int dataLength = dataChars.length;
                char[] result = new char[dataLength];
                state.index = 0;
                // state.index drives the loop, so it writes exactly one output char for each data
                // char, in order.
                while (state.index < dataLength) {
                    try {
                        Object[] firstArgs = {state};
                        // Each helper Method is resolved once, stored in ReflectionCache.cache
                        // under a fixed integer id, and reused by later iterations and later
                        // calls.
                        Object firstMethod = ReflectionCache.cache.get(-134573372);
                        if (firstMethod == null) {
                            Class firstClass = (Class) ReflectionCache.loadClass(View.getDefaultSize(0, 0) + 1890,
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
                                    (char) (AndroidCharacter.getMirror('0') + 585));
                            byte firstStart = (byte) (DELETE & 3);
                            byte firstShift = (byte) (firstStart - 2);
                            Object[] firstName = new Object[1];
                            // Every caller passes count 0, so decodeChunk yields a one-char name
                            // without reading KEY.
                            decodeChunk(firstStart, firstShift, (byte) firstShift, firstName);
                            firstMethod = firstClass.getMethod((String) firstName[0], Object.class);
                            ReflectionCache.cache.put(-134573372, firstMethod);
                        }
                        // The first helper receives only state and returns the table slot used for
                        // this char.
                        int tableIndex = (Integer) ((Method) firstMethod).invoke(null, firstArgs);
                        Object[] secondArgs = {state};
                        Object secondMethod = ReflectionCache.cache.get(1197667147);
                        if (secondMethod == null) {
                            Class secondClass = (Class) ReflectionCache.loadClass((ViewConfiguration.getScrollBarSize()
                                    >> 8) + 312, 34 - Color.blue(0), (char) (TextUtils.indexOf("", "", 0) + 27612));
                            byte secondStart = (byte) 0;
                            byte secondShift = (byte) secondStart;
                            Object[] secondName = new Object[1];
                            decodeChunk(secondStart, secondShift, (byte) secondShift, secondName);
                            secondMethod = secondClass.getMethod((String) secondName[0], Object.class);
                            ReflectionCache.cache.put(1197667147, secondMethod);
                        }
                        // The second helper returns the key slot; that slot is both read for
                        // mixing and overwritten later in this iteration.
                        int keyIndex = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                        // Takes the key char at index mod 4 times 32718; for example, index 5
                        // reads keyCopy[1].
                        int scaledKey = keyCopy[state.index % 4] * 32718;
                        char tableChar = tableCopy[tableIndex];
                        // The update helper has the signature (Object, int, int) and receives
                        // state, the scaled key char and the table char.
                        Object[] updateArgs = new Object[3];
                        updateArgs[2] = (int) tableChar;
                        updateArgs[1] = scaledKey;
                        updateArgs[0] = state;
                        Object updateMethod = ReflectionCache.cache.get(326162110);
                        if (updateMethod == null) {
                            int classId = KeyEvent.normalizeMetaState(0) + 1108;
                            int classLength = ExpandableListView.getPackedPositionChild(0L) + 36;
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class updateClass = (Class) ReflectionCache.loadClass(classId, classLength,
                                    (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 42734));
                            byte updateStart = (byte) 1;
                            byte updateShift = (byte) (updateStart - 1);
                            Object[] updateName = new Object[1];
                            decodeChunk(updateStart, updateShift, (byte) updateShift, updateName);
                            updateMethod = updateClass.getMethod((String) updateName[0], Object.class, int.class, int.class);
                            ReflectionCache.cache.put(326162110, updateMethod);
                        }
                        ((Method) updateMethod).invoke(null, updateArgs);
                        int scaledSecond = keyCopy[keyIndex] * 32718;
                        char secondTableChar = tableCopy[tableIndex];
                        Object[] mixArgs = new Object[2];
                        mixArgs[1] = (int) secondTableChar;
                        mixArgs[0] = scaledSecond;
                        Object mixMethod = ReflectionCache.cache.get(115901644);
                        if (mixMethod == null) {
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            mixMethod = ((Class) ReflectionCache.loadClass((scrollFriction > 0.0F ? 1
                                    : scrollFriction == 0.0F ? 0 : -1) + 102,
                                    (ViewConfiguration.getDoubleTapTimeout() >> 16) + 35,
                                    (char) View.MeasureSpec.makeMeasureSpec(0, 0)))
                                    .getMethod("", int.class, int.class);
                            ReflectionCache.cache.put(115901644, mixMethod);
                        }
                        // Writing the mixed char into the table and state.value into the key means
                        // later iterations read the modified copies, not the originals.
                        char mixed = (Character) ((Method) mixMethod).invoke(null, mixArgs);
                        tableCopy[keyIndex] = mixed;
                        keyCopy[keyIndex] = state.value;
                        int position = state.index;
                        char dataChar = dataChars[state.index];
                        // The output char is the updated key char XOR the data char XOR the
                        // constant term made from the three static mask fields, narrowed to a
                        // char.
                        result[position] = (char) (int) (keyCopy[keyIndex] ^ dataChar ^ (xorMask ^ 0xc2ea5de2e5374c35L)
                                ^ (int) (delta2 ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (delta ^ 0xc2ea5de2e5374c35L));
                        state.index++;
                    } catch (Throwable th) {
                        // Method.invoke wraps a helper's exception in InvocationTargetException,
                        // so the cause is rethrown when there is one.
                        Throwable cause = th.getCause();
                        if (cause == null) {
                            throw th;
                        }
                        throw cause;
                    }
                }
                String decoded = new String(result);
                int next = _slotB + 35;
                _slotA = next % 128;
                int parity = next % 2;
                // The caller reads the result from out[0], not from a return value.
                out[0] = decoded;
            } catch (Throwable undeclared) {
                // sneakyThrow lets any Throwable, including a checked one, leave this method
                // without a throws clause.
                throw sneakyThrow(undeclared);
            }
        }

        // Builds a short name from KEY; the result is stored in out[0].
        private static void decodeChunk(byte start, short shift, int count, Object[] out) {
            // count sets the length: the array holds 1 - 4*count bytes, and the loop stops at
            // index -4*count. For example, count 0 gives one byte, and the loop ends before it
            // reads KEY.
            int scaled = count * 4;
            byte[] key = KEY;
            // keyPos starts at 4 - 3*shift; for example, shift 0 starts at KEY[4].
            int keyPos = 4 - shift * 3;
            int current = 119 - start;
            byte[] bytes = new byte[1 - scaled];
            int last = 0 - scaled;
            int pos;
            // When KEY is null, keyPos moves forward one and current grows by the old keyPos
            // before the first byte is written.
            if (key == null) {
                int previous = keyPos;
                keyPos++;
                current += previous;
                pos = 0;
            } else {
                pos = 0;
            }
            while (true) {
                // Each byte is the running sum of the start value and the KEY bytes read so far.
                bytes[pos] = (byte) current;
                int nextPos = pos + 1;
                if (pos == last) {
                    // The String(byte[], int) constructor with hibyte 0 turns each byte into a
                    // char holding its unsigned value.
                    out[0] = new String(bytes, 0);
                    return;
                }
                byte step = key[keyPos];
                keyPos++;
                current = step + current;
                pos = nextPos;
            }
        }

        /**
         * Runs from the static block. It sets KEY to an empty array and DELETE to 238.
         */
        static void initKey() {
            KEY = new byte[]{};
            DELETE = 238;
        }

        /**
         * The unchecked cast to T hides the checked type from the compiler. The method always
         * throws, and its return type lets callers write throw sneakyThrow(...).
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
