/*
 * Declares a callback that receives an HttpResult and can be reset, plus a nested helper that
 * delivers a result on a listener's behalf. deliverResultDefaults forwards the result, or null
 * when bit 0 of the mask is set, as long as the marker argument is null. A non-null marker instead
 * makes it build a message with decodeString and throw UnsupportedOperationException. decodeString
 * walks the encoded characters with a DecodeState3 cursor and calls helper methods found through
 * ReflectionCache; it caches each Method under a fixed integer key, so each lookup runs once per
 * process. decodeChunk builds those method names from the static keyBytes array, which the static
 * block sets through initStatics before anything else runs.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;

import java.lang.reflect.Method;

public interface PaymentListener {

    /**
     * Target of deliverResultDefaults, which may pass null here in place of the caller's result.
     */
    void deliverResult(HttpResult httpResult);

    void reset();

    final class TextDecoder {
        private static byte[] keyBytes = null;
        private static int keyOffset;
        /**
         * Step counters shared by all calls; each update adds a constant and reduces modulo 128,
         * so they stay in the range 0 to 127.
         */
        private static int counterA;
        private static int counterB;
        private static int stepIndex;
        private static int slotIndex;
        /**
         * The three xor fields are each XORed with the same 64-bit mask inside decodeString before
         * they are mixed into an output character.
         */
        private static long xorKeyLong;
        private static int xorKeyInt;
        private static char xorKeyChar;

        static {
            // Runs before the counter assignments, so keyBytes is already a non-null array when
            // any decoder method first runs.
            initStatics();
            counterA = 0;
            counterB = 1;
            stepIndex = 0;
            slotIndex = 1;
            xorKeyLong = -4401602456711640011L;
            xorKeyInt = -449360843;
            xorKeyChar = '\ua120';
        }

        /**
         * Calls {@link PaymentListener#deliverResult(HttpResult)}, passing null instead of the result
         * when the first bit of the mask is set. A non-null marker is rejected.
         */
        public static void deliverResultDefaults(PaymentListener listener, HttpResult httpResult, int mask, Object marker) {
            int zero = 2 % 2;
            // Advances the shared step by 79 and stores it modulo 128 in slotIndex.
            int step = stepIndex + 79;
            int slot = step % 128;
            slotIndex = slot;
            if (step % 2 == 0) {
                throw null;
            }
            // A null marker is the normal delivery path; any other value falls through to the
            // exception below.
            if (marker == null) {
                // Bit 0 of the mask selects the default. For example, mask 1 or 3 sends null to
                // the listener, while mask 0 or 2 sends the caller's result unchanged.
                if ((mask & 1) != 0) {
                    slot += 15;
                    int next = slot % 128;
                    stepIndex = next;
                    if (slot % 2 != 0) {
                        int trap = 55 / 0;
                    }
                    next += 19;
                    slotIndex = next % 128;
                    int parity = next % 2;
                    httpResult = null;
                }
                // The listener is called once, and the method returns without reaching the
                // exception path.
                listener.deliverResult(httpResult);
                return;
            }
            // The decode arguments come from platform calls. The sign of the fraction, -1, 0 or 1,
            // is added to 55453 to form the key character.
            int metaState = KeyEvent.normalizeMetaState(0);
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            char keyChar = (char) ((fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 55453);
            Object[] out = new Object[1];
            decodeString("", metaState, "\0\0\0\0", keyChar, "",
                    out);
            // decodeString leaves its result in out[0]; intern() returns the canonical instance
            // that becomes the exception message.
            String message = ((String) out[0]).intern();
            // Every call with a non-null marker ends here.
            throw new UnsupportedOperationException(message);
        }

        /**
         * Decodes an obfuscated string; the helper methods used per character are resolved
         * reflectively once and cached.
         */
        private static void decodeString(String keyText, int offset, String tableText, char keyChar, String encoded, Object[] out) {
            // Empty encoded text returns an empty result before any arrays are built or any
            // reflection happens.
            if ("".equals(encoded)) { out[0] = ""; return; }
            try {
                int zero = 2 % 2;
                Object encodedChars;
                // Null inputs stay null here; a null key or table then fails at its length read
                // below, and the outer catch rethrows that failure.
                if (encoded != null) {
                    int step = counterA + 21;
                    counterB = step % 128;
                    if (step % 2 == 0) {
                        encoded.toCharArray();
                        ((Object) null).hashCode();
                        throw null;
                    }
                    encodedChars = encoded.toCharArray();
                } else {
                    encodedChars = encoded;
                }
                char[] data = (char[]) encodedChars;
                Object tableChars;
                if (tableText != null) {
                    int step = counterB + 25;
                    counterA = step % 128;
                    if (step % 2 != 0) {
                        tableText.toCharArray();
                        throw null;
                    }
                    tableChars = tableText.toCharArray();
                } else {
                    tableChars = tableText;
                }
                char[] table = (char[]) tableChars;
                Object keyChars;
                if (keyText != null) {
                    int step = counterB + 85;
                    counterA = step % 128;
                    int parity = step % 2;
                    keyChars = keyText.toCharArray();
                } else {
                    keyChars = keyText;
                }
                char[] keySource = (char[]) keyChars;
                // The DecodeState3 instance carries the loop index and a value field; key[second]
                // is later refilled from decodeState.value.
                DecodeState3 decodeState = new DecodeState3();
                int keyLength = keySource.length;
                char[] key = new char[keyLength];
                int tableLength = table.length;
                char[] tableCopy = new char[tableLength];
                // The loop writes into key and tableCopy, so it works on fresh copies and those
                // writes stay local to this call.
                System.arraycopy(keySource, 0, key, 0, keyLength);
                System.arraycopy(table, 0, tableCopy, 0, tableLength);
                // keyText needs at least one character and tableText at least three, or these two
                // writes go out of bounds.
                key[0] ^= keyChar;
                tableCopy[2] += (char) offset;
                int dataLength = data.length;
                char[] decoded = new char[dataLength];
                decodeState.index = 0;
                // Each encoded character yields one output character at the same position. The
                // index advances only after an iteration completes.
                while (decodeState.index < dataLength) {
                    Throwable failure;
                    // If any reflective call fails, the labelled block is left with failure set,
                    // and the code after the block rethrows it.
                    lookup: {
                        int first;
                        int second;
                        try {
                            Object[] args = {decodeState};
                            // On a cache miss, the owner class comes from lookupClass and the
                            // method name from decodeChunk. The Method is then stored, so later
                            // iterations and calls skip the lookup.
                            Object method = ReflectionCache.methodCache.get(-134573372);
                            if (method == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class owner = (Class) ReflectionCache.lookupClass(1891
                                        - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                        MotionEvent.axisFromString("") + 36,
                                        (char) (633 - (android.os.Process.getThreadPriority(0) + 20 >> 6)));
                                byte low = (byte) 0;
                                byte high = (byte) low;
                                Object[] name = new Object[1];
                                decodeChunk(low, high, (byte) high, name);
                                method = owner.getMethod((String) name[0], Object.class);
                                ReflectionCache.methodCache.put(-134573372, method);
                            }
                            // first is later used as an index into tableCopy, and second as an
                            // index into key. The helpers must therefore return values inside
                            // those arrays.
                            first = (Integer) ((Method) method).invoke(null, args);
                            Object[] secondArgs = {decodeState};
                            Object secondMethod = ReflectionCache.methodCache.get(1197667147);
                            if (secondMethod == null) {
                                Class owner = (Class) ReflectionCache.lookupClass(312 - Color.green(0),
                                        MotionEvent.axisFromString("") + 35,
                                        (char) (ExpandableListView.getPackedPositionGroup(0L) + 27612));
                                byte low = (byte) 0;
                                byte high = (byte) (low + 2);
                                Object[] name = new Object[1];
                                decodeChunk(low, high, (byte) (high - 2), name);
                                secondMethod = owner.getMethod((String) name[0], Object.class);
                                ReflectionCache.methodCache.put(1197667147, secondMethod);
                            }
                            second = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break lookup;
                        }
                        // The key is read cyclically, so index 5 reads key[1]. A key shorter than
                        // four characters fails once the index reaches its length.
                        int mixed = key[decodeState.index % 4] * 32718;
                        char tableChar = tableCopy[first];
                        try {
                            // The argument order must match the resolved signature (Object, int,
                            // int): state, mixed key value, table character.
                            Object[] args = new Object[3];
                            args[2] = (int) tableChar;
                            args[1] = mixed;
                            args[0] = decodeState;
                            Object method = ReflectionCache.methodCache.get(326162110);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.lookupClass(1108
                                        - (ViewConfiguration.getPressedStateDuration() >> 16),
                                        Color.rgb(0, 0, 0) + 16777251,
                                        (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 42735));
                                byte low = (byte) 0;
                                byte high = (byte) (low + 1);
                                Object[] name = new Object[1];
                                decodeChunk(low, high, (byte) (high - 1), name);
                                method = owner.getMethod((String) name[0], Object.class, int.class, int.class);
                                ReflectionCache.methodCache.put(326162110, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break lookup;
                        }
                        // This mix uses key[second] rather than the cyclic index read above.
                        int secondMixed = key[second] * 32718;
                        char secondTableChar = tableCopy[first];
                        char resultChar;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) secondTableChar;
                            args[0] = secondMixed;
                            Object method = ReflectionCache.methodCache.get(115901644);
                            if (method == null) {
                                method = ((Class) ReflectionCache.lookupClass(KeyEvent.getDeadChar(0, 0) + 103,
                                        TextUtils.getCapsMode("", 0, 0) + 35, (char) Gravity.getAbsoluteGravity(0, 0)))
                                        .getMethod("", int.class, int.class);
                                ReflectionCache.methodCache.put(115901644, method);
                            }
                            resultChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break lookup;
                        }
                        // Both write-backs feed later iterations. The table slot at second takes
                        // the helper's character, and the key slot takes the value the helpers
                        // left in decodeState.
                        tableCopy[second] = resultChar;
                        key[second] = decodeState.value;
                        int position = decodeState.index;
                        char encodedChar = data[decodeState.index];
                        // The output is key[second] XOR the encoded character XOR three unmasked
                        // constants; the cast to char keeps only the low 16 bits.
                        long mixedBits = key[second] ^ encodedChar ^ (xorKeyLong ^ 0xc2ea5de2e5374c35L);
                        decoded[position] = (char) (int) ((int) (xorKeyInt ^ 0xc2ea5de2e5374c35L) ^ mixedBits
                                ^ (char) (int) (xorKeyChar ^ 0xc2ea5de2e5374c35L));
                        decodeState.index++;
                        continue;
                    }
                    // Method.invoke wraps a helper's own exception in one whose getCause holds it.
                    // Rethrowing the cause surfaces the helper's exception, and other failures are
                    // rethrown as they are.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                out[0] = new String(decoded);
            } catch (Throwable undeclared) {
                // rethrowUnchecked lets checked throwables leave this method even though it
                // declares none.
                throw rethrowUnchecked(undeclared);
            }
        }

        /**
         * Builds a string of 1 - 3*count bytes. It starts from base + 117 and subtracts successive
         * keyBytes entries from index start*4 + 4. Every caller passes count 0, so the array holds
         * one byte and the loop returns before reading keyBytes.
         */
        private static void decodeChunk(int start, byte base, byte count, Object[] out) {
            int length = count * 3;
            byte[] bytes = keyBytes;
            int value = base + 117;
            int position = start * 4 + 4;
            byte[] decode = new byte[1 - length];
            int last = 0 - length;
            int index;
            if (bytes == null) {
                value = -value + last;
                position++;
                index = 0;
            } else {
                index = 0;
            }
            while (true) {
                decode[index] = (byte) value;
                if (index == last) {
                    // The hibyte constructor turns each byte into a char whose high byte is 0.
                    out[0] = new String(decode, 0);
                    return;
                }
                index++;
                value = -bytes[position] + value;
                position++;
            }
        }

        /**
         * The static block calls this first, replacing the null keyBytes before decodeChunk can
         * read it.
         */
        static void initStatics() {
            keyBytes = new byte[]{};
            keyOffset = 224;
        }

        /**
         * The unchecked cast to T is erased, so the original throwable propagates unchanged while
         * the compiler treats it as unchecked.
         */
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }
}
