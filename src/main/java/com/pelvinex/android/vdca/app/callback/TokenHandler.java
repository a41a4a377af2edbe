/*
 * Declares a callback that receives HTTP results through onToken and can be reset, plus a nested
 * static helper that gives onToken a default-argument entry point. onTokenDefault forwards to
 * onToken, or for a non-null marker object throws an UnsupportedOperationException whose message
 * comes from decode. decode yields one output char per input char, mixing a four-slot key copy and
 * a state copy through reflected static helpers that it caches in ReflectionCache.cache under
 * fixed integer keys; methodName supplies the names those helpers are found by. State lives in
 * static fields set by the static initializer, which calls init first.
 */
package com.pelvinex.android.vdca.app.callback;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;

import java.lang.reflect.Method;

public interface TokenHandler
{
    /**
     * Holds only static members; the counters below are shared by every call with no locking.
     */
    final class CharDecoder {
        private static byte[] nameBytes = null;

        private static int nameSeed = 0;

        /**
         * Counters that decode and onTokenDefault advance by fixed steps and keep within 0..127
         * with % 128.
         */
        private static int decodeFlow;

        private static int decodeFlowNext;

        private static int defaultFlow;

        private static int defaultFlowNext;

        /**
         * mixKey, xorKey and charKey are each XORed with the same 64-bit constant before use in
         * the final per-character XOR.
         */
        private static long mixKey;

        private static int xorKey;

        private static char charKey;

        static {
            // init runs before the other fields are set because methodName depends on nameBytes
            // during reflective lookups.
            init();
            decodeFlow = 0;
            decodeFlowNext = 1;
            defaultFlow = 0;
            defaultFlowNext = 1;
            mixKey = -4401602456711640011L;
            xorKey = -449360843;
            charKey = '\u9d7b';
        }

        // Applies the default argument (bit 0 of the mask clears the result) before calling onToken.
        public static void onTokenDefault(TokenHandler httpresultHandler, HttpResult httpresult, int i, Object obj)
        {
            int unused = 2 % 2;
            // Advances defaultFlowNext by 75, wraps it into 0..127 and stores it in defaultFlow.
            int next = defaultFlowNext + 75;
            int flow = next % 128;
            defaultFlow = flow;
            int parity = next % 2;
            // A null marker means a normal call: bit 0 of i set replaces httpresult with null
            // before onToken, for example i = 1 passes null while i = 0 passes the caller's value.
            if(obj == null)
            {
                if((i & 1) != 0) {
                    flow += 87;
                    defaultFlowNext = flow % 128;
                    int flowParity = flow % 2;
                    httpresult = null;
                    if (flowParity == 0) {
                        throw null;
                    }
                }
                httpresultHandler.onToken(httpresult);
                return;
            }
            // A non-null marker is rejected; decode gets empty dataText here, so it returns an
            // empty string at once and the exception carries an empty message.
            int size = View.MeasureSpec.getSize(0);
            char key = (char) (46161 - TextUtils.getCapsMode("", 0, 0));
            Object aobj[] = new Object[1];
            CharDecoder.decode("", size, "\0\0\0\0", key,
                    "",
                    aobj);
            String message = ((String) aobj[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        // Decodes an obfuscated string into out[0].
        private static void decode(String keyText, int shift, String stateText, char key, String dataText, Object[] out)
        {
            // Empty input returns early, so none of the key, state or reflection work runs.
            if ("".equals(dataText)) { out[0] = ""; return; }
            try {
                int unused = 2 % 2;
                int next = decodeFlow + 85;
                decodeFlowNext = next % 128;
                int parity = next % 2;
                char[] data = (char[]) (dataText != null ? dataText.toCharArray() : dataText);
                char[] state = (char[]) (stateText != null ? stateText.toCharArray() : stateText);
                Object keyChars;
                if (keyText != null) {
                    int branch = decodeFlowNext + 87;
                    decodeFlow = branch % 128;
                    if (branch % 2 != 0) {
                        keyText.toCharArray();
                        ((Object) null).hashCode();
                        throw null;
                    }
                    keyChars = keyText.toCharArray();
                    int after = decodeFlowNext + 109;
                    decodeFlow = after % 128;
                    int afterParity = after % 2;
                } else {
                    keyChars = keyText;
                }
                char[] keyArray = (char[]) keyChars;
                // cursor.size is the output position shared with the reflected helpers, and
                // cursor.current is read back after they run.
                DecodeState3 cursor = new DecodeState3();
                int keyLength = keyArray.length;
                char[] keyCopy = new char[keyLength];
                int stateLength = state.length;
                char[] stateCopy = new char[stateLength];
                // Working copies leave the caller's text untouched; the first key char is XORed
                // with key and the third state char is raised by shift, so state text needs at
                // least three chars, and since keys are indexed by size % 4, key text needs at
                // least four.
                System.arraycopy(keyArray, 0, keyCopy, 0, keyLength);
                System.arraycopy(state, 0, stateCopy, 0, stateLength);
                keyCopy[0] ^= key;
                stateCopy[2] += (char) shift;
                int dataLength = data.length;
                char[] result = new char[dataLength];
                cursor.size = 0;
                int loopStart = decodeFlowNext + 67;
                decodeFlow = loopStart % 128;
                int loopParity = loopStart % 2;
                // One pass per data char: two cached reflected helpers read cursor and return the
                // indices first and second into the state and key copies.
                while (cursor.size < dataLength) {
                    int step = decodeFlowNext + 103;
                    decodeFlow = step % 128;
                    int stepParity = step % 2;
                    Throwable failure;
                    decoding: {
                        int first;
                        int second;
                        try {
                            Object[] args = {cursor};
                            Object method = ReflectionCache.cache.get(-134573372);
                            if (method == null) {
                                int classId = 1890 - TextUtils.getCapsMode("", 0, 0);
                                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                Class type = (Class) ReflectionCache.loadClass(classId,
                                        35 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                                        (char) (633 - View.MeasureSpec.getSize(0)));
                                byte count = (byte) 0;
                                byte seed = (byte) (count + 2);
                                Object[] name = new Object[1];
                                methodName(count, seed, (byte) (seed - 2), name);
                                method = type.getMethod((String) name[0], Object.class);
                                ReflectionCache.cache.put(-134573372, method);
                            }
                            first = (Integer) ((Method) method).invoke(null, args);
                            Object[] secondArgs = {cursor};
                            Object secondMethod = ReflectionCache.cache.get(1197667147);
                            if (secondMethod == null) {
                                long cpuTime = android.os.Process.getElapsedCpuTime();
                                Class type = (Class) ReflectionCache.loadClass((cpuTime < 0L ? -1
                                        : cpuTime == 0L ? 0 : 1) + 311, TextUtils.indexOf("", '0') + 35,
                                        (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 27612));
                                byte count = (byte) 0;
                                byte seed = (byte) count;
                                Object[] name = new Object[1];
                                methodName(count, seed, (byte) seed, name);
                                secondMethod = type.getMethod((String) name[0], Object.class);
                                ReflectionCache.cache.put(1197667147, secondMethod);
                            }
                            second = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        // The key slot for this position cycles through 0..3, so position 6 uses
                        // keyCopy[2]; it is scaled by 32718 and passed with stateCopy[first] and
                        // cursor to a third helper whose return value is ignored.
                        int product = keyCopy[cursor.size % 4] * 32718;
                        char stateChar = stateCopy[first];
                        try {
                            Object[] args = new Object[3];
                            args[2] = (int) stateChar;
                            args[1] = product;
                            args[0] = cursor;
                            Object method = ReflectionCache.cache.get(326162110);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(TextUtils.getCapsMode("", 0, 0)
                                        + 1108, (ViewConfiguration.getWindowTouchSlop() >> 8) + 35,
                                        (char) (KeyEvent.normalizeMetaState(0) + 42735));
                                byte count = (byte) 0;
                                byte seed = (byte) (count + 1);
                                Object[] name = new Object[1];
                                methodName(count, seed, (byte) (seed - 1), name);
                                method = type.getMethod((String) name[0], Object.class, int.class, int.class);
                                ReflectionCache.cache.put(326162110, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        // A fourth helper combines keyCopy[second] * 32718 with stateCopy[first]
                        // into a replacement stored at stateCopy[second]; keyCopy[second] then
                        // takes cursor.current, so later positions see the updated key and state.
                        int mixed = keyCopy[second] * 32718;
                        char nextState = stateCopy[first];
                        char replacement;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) nextState;
                            args[0] = mixed;
                            Object method = ReflectionCache.cache.get(115901644);
                            if (method == null) {
                                int classId = 102 - TextUtils.indexOf("", '0');
                                long realtime = SystemClock.elapsedRealtimeNanos();
                                method = ((Class) ReflectionCache.loadClass(classId,
                                        36 - (realtime < 0L ? -1 : realtime == 0L ? 0 : 1),
                                        (char) (ViewConfiguration.getKeyRepeatDelay() >> 16)))
                                        .getMethod("", int.class, int.class);
                                ReflectionCache.cache.put(115901644, method);
                            }
                            replacement = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        stateCopy[second] = replacement;
                        keyCopy[second] = cursor.current;
                        int position = cursor.size;
                        char dataChar = data[cursor.size];
                        // The output char is the updated key slot XOR the data char XOR the three
                        // decoded constants; the char cast keeps only the low 16 bits.
                        long mixedValue = keyCopy[second] ^ dataChar ^ (mixKey ^ 0xc2ea5de2e5374c35L);
                        result[position] = (char) (int) ((int) (xorKey ^ 0xc2ea5de2e5374c35L) ^ mixedValue
                                ^ (char) (int) (charKey ^ 0xc2ea5de2e5374c35L));
                        cursor.size++;
                        continue;
                    }
                    // A helper's exception arrives wrapped in InvocationTargetException, so its
                    // cause is rethrown; a throwable with no cause is rethrown as it is.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                // Only reached after every position succeeded; any helper failure leaves out[0]
                // unset.
                out[0] = new String(result);
            } catch (Throwable undeclared) {
                // rethrow lets checked throwables escape without a throws clause.
                throw rethrow(undeclared);
            }
        }

        // Builds a reflected method name from nameBytes.
        private static void methodName(short count, short seed, byte start, Object[] out)
        {
            // Builds count * 2 + 1 bytes: the first is 119 - seed as a byte, and each next byte
            // adds nameBytes[position], where position starts at 3 - start * 3 and is advanced
            // before each read. Every caller passes count 0, so the result is a single character
            // from seed and nameBytes is not read.
            int length = count * 2 + 1;
            int value = 119 - seed;
            byte[] source = nameBytes;
            int position = 3 - start * 3;
            byte[] result = new byte[length];
            int index;
            // Without nameBytes, the start position is added to the first value.
            if (source == null) {
                value += position;
                index = 0;
            } else {
                index = 0;
            }
            while (true) {
                int nextIndex = index + 1;
                result[index] = (byte) value;
                position++;
                if (nextIndex == length) {
                    // The hibyte-0 String constructor widens each byte to a char with a zero high
                    // byte.
                    out[0] = new String(result, 0);
                    return;
                }
                value = source[position] + value;
                index = nextIndex;
            }
        }

        /**
         * Called first by the static initializer; sets the name source and its seed.
         */
        static void init() {
            nameBytes = new byte[]{};
            nameSeed = 182;
        }

        /**
         * The cast to T is erased at run time, so the original throwable propagates unchanged; the
         * return type only lets callers write throw rethrow(...).
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Receives the result from onTokenDefault, which passes null when bit 0 of its mask is set.
     */
    public abstract void onToken(HttpResult httpresult);

    public abstract void reset();
}
