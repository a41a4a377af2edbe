/*
 * Declares a fetch in Kotlin coroutine form that takes a ValidatePayloadRequest and an MCC string
 * and completes a Continuation with a Result2 of ValidatePayloadResponse, plus a nested static
 * helper. The helper's default-argument bridge clears craftedMcc when mask bit 2 is set and
 * forwards to fetchData, or throws with a decoded message when a handler is passed. Decoding runs
 * encodedChars through per-char transforms, which are methods found by reflection on DynamicLoader
 * classes and cached in DynamicLoader.methodCache, and then through rotation, reversal and
 * shifting. All helper state is static, so the static initializer must run initDecodeTable before
 * decodeName reads decodeTable.
 */
package com.pelvinex.android.vdca.app.payload2;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.loader.DynamicLoader;
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest;
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse;
import com.pelvinex.android.vdca.app.result3.Result2;
import com.pelvinex.android.vdca.app.util.DecodeState2;

import java.lang.reflect.Method;

import kotlin.coroutines.Continuation;

public interface RemoteDataSource {
    /**
     * The trailing Continuation and the Object return give this the shape Kotlin uses for a
     * suspend function, so the return value may be the result itself or the suspension marker.
     */
    Object fetchData(ValidatePayloadRequest request, String craftedMcc, Continuation<? super Result2<ValidatePayloadResponse>> continuation);

    /**
     * Static-only holder for the default-argument bridge and the string decoder; every member
     * shares the static fields below.
     */
    public static final class ReflectionHelper {
        /**
         * Byte table read by decodeName; its length also feeds one of the method-name lookups in
         * decode.
         */
        private static byte[] decodeTable = null;
        /**
         * Set to 89 by initDecodeTable; decode uses its low three bits for one method-name lookup,
         * so that lookup sees 89 & 7 = 1.
         */
        private static int decodeSeed;
        /**
         * Scratch counters that each decode step rewrites from the other counter plus a constant;
         * their remainders go only into local variables.
         */
        private static int decodeCounterA;
        private static int decodeCounterB;
        /**
         * Counters for the bridge; callCounterB stays 1 because only callCounterA is ever
         * reassigned, and that fixes the outcome of the parity checks there.
         */
        private static int callCounterA;
        private static int callCounterB;
        /**
         * Encoded source characters; decode takes a slice of them using params[0] and params[1].
         */
        private static char[] encodedChars;

        static {
            decodeSeed = 0;
            // Runs after decodeSeed = 0, so the 89 set by initDecodeTable is the value that stays;
            // swapping the two lines would leave the seed at 0.
            initDecodeTable();
            decodeCounterA = 0;
            decodeCounterB = 1;
            callCounterA = 0;
            callCounterB = 1;
            encodedChars = new char[]{};
        }

        // Applies the default craftedMcc when bit 2 of mask is set; a non-null handler is rejected.
        public static Object fetchDataWithDefaults$default(RemoteDataSource remoteDataSource, ValidatePayloadRequest validatePayloadRequest, String craftedMcc, Continuation continuation, int mask, Object handler) {
            int unused = 2 % 2;
            if (handler == null) {
                // Bit 2 of mask marks craftedMcc as omitted, so the default null replaces whatever
                // value was passed.
                if ((mask & 2) != 0) {
                    // With callCounterB fixed at 1 this sum is 118, which is even, so the throw
                    // below is not reached and callCounterA becomes 118.
                    int before = callCounterB + 117;
                    callCounterA = before % 128;
                    if (before % 2 != 0) {
                        throw null;
                    }
                    craftedMcc = null;
                }
                Object result = remoteDataSource.fetchData(validatePayloadRequest, craftedMcc, continuation);
                // Likewise 1 + 77 = 78 is even, so the result from fetchData is returned.
                int after = callCounterB + 77;
                callCounterA = after % 128;
                if (after % 2 != 0) {
                    throw null;
                }
                return result;
            }
            // A non-null handler is refused: decode supplies the message with reversal requested,
            // and the message is interned before the exception is thrown.
            int[] params = {};
            Object[] out = new Object[1];
            decode("",
                    params, true, out);
            String message = ((String) out[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        // Decodes a string from encodedChars; each char goes through methods of a dynamically loaded class.
        private static void decode(String mask, int[] params, boolean reverse, Object[] out) {
            // An empty mask skips every pass before params is read, so params may be empty in that
            // case.
            if ("".equals(mask)) { out[0] = ""; return; }
            try {
                int unused = 2 % 2;
                int counter = decodeCounterB + 15;
                decodeCounterA = counter % 128;
                int parity = counter % 2;
                // The mask's ISO-8859-1 bytes choose, per position, which of two transforms the
                // masking pass uses; a null mask leaves maskBytes null and skips that pass.
                byte[] maskBytes = (byte[]) (mask != null ? mask.getBytes("ISO-8859-1") : mask);
                DecodeState2 state = new DecodeState2();
                // params must hold at least four ints: offset and length pick the slice of the
                // mapped source, while shift and rotation drive the later passes.
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] source = encodedChars;
                Throwable failure;
                decoding: {
                    // Each char of encodedChars is replaced by the result of a one-int static
                    // method, written into a fresh array so that encodedChars itself stays
                    // unchanged.
                    if (source != null) {
                        int branch = decodeCounterB + 55;
                        decodeCounterA = branch % 128;
                        char[] mapped;
                        int sourceLength;
                        if (branch % 2 != 0) {
                            sourceLength = source.length;
                            mapped = new char[sourceLength];
                        } else {
                            sourceLength = source.length;
                            mapped = new char[sourceLength];
                        }
                        int index = 0;
                        while (index < sourceLength) {
                            int step = decodeCounterB + 23;
                            decodeCounterA = step % 128;
                            int stepParity = step % 2;
                            char current = source[index];
                            char charValue;
                            try {
                                Object[] args = {(int) current};
                                // The method is fetched from DynamicLoader.methodCache by a fixed
                                // key and is looked up by reflection only on a miss; it is then
                                // cached so later chars reuse it.
                                Object method = DynamicLoader.methodCache.get(-1806255874);
                                if (method == null) {
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    Class loaded = (Class) DynamicLoader.loadClass(1819
                                            - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                            KeyEvent.keyCodeFromString("") + 35,
                                            (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                    byte first = (byte) 3;
                                    byte second = (byte) (first - 3);
                                    Object[] name = new Object[1];
                                    // decodeName builds the method name from decodeTable; its
                                    // first two arguments set the starting byte and the name
                                    // length.
                                    decodeName(first, second, (byte) second, name);
                                    method = loaded.getMethod((String) name[0], int.class);
                                    DynamicLoader.methodCache.put(-1806255874, method);
                                }
                                // invoke with a null receiver requires a static method; the boxed
                                // Character it returns is unboxed into the new char.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break decoding;
                            }
                            mapped[index] = charValue;
                            index++;
                            int next = decodeCounterA + 9;
                            decodeCounterB = next % 128;
                            int nextParity = next % 2;
                        }
                        source = mapped;
                    }
                    char[] chars = new char[length];
                    // Copies length chars starting at offset; offset + length must not exceed the
                    // source length, or arraycopy throws IndexOutOfBoundsException.
                    System.arraycopy(source, offset, chars, 0, length);
                    if (maskBytes != null) {
                        int maskStep = decodeCounterB + 37;
                        decodeCounterA = maskStep % 128;
                        int maskParity = maskStep % 2;
                        char[] masked = new char[length];
                        state.index = 0;
                        // Each masked char depends on the previous output char, starting from
                        // '\0', so this pass must run in order.
                        char previous = '\0';
                        while (state.index < length) {
                            // A mask byte of 1 selects the first two-int transform and any other
                            // byte selects the second; maskBytes must be at least length long.
                            if (maskBytes[state.index] == 1) {
                                int flagStep = decodeCounterB + 5;
                                decodeCounterA = flagStep % 128;
                                int flagParity = flagStep % 2;
                                int position = state.index;
                                char value = chars[state.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    // The arguments go in as (current char, previous output char).
                                    args[1] = (int) previous;
                                    args[0] = (int) value;
                                    Object method = DynamicLoader.methodCache.get(189005489);
                                    if (method == null) {
                                        Class loaded = (Class) DynamicLoader.loadClass(1386
                                                - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                                TextUtils.lastIndexOf("", '0') + 43,
                                                (char) (View.resolveSize(0, 0) + 28911));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) second, name);
                                        method = loaded.getMethod((String) name[0], int.class, int.class);
                                        DynamicLoader.methodCache.put(189005489, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable error) {
                                    failure = error;
                                    break decoding;
                                }
                                masked[position] = charValue;
                            } else {
                                int position = state.index;
                                char value = chars[state.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) value;
                                    Object method = DynamicLoader.methodCache.get(1076509170);
                                    if (method == null) {
                                        int classId = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 1386;
                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                        Class loaded = (Class) DynamicLoader.loadClass(classId,
                                                42 - (packedPositionForGroup < 0L ? -1
                                                : packedPositionForGroup == 0L ? 0 : 1),
                                                (char) (28911 - TextUtils.indexOf("", "", 0)));
                                        // With decodeSeed at 89, first is 89 & 7 = 1 and second is
                                        // 0, so decodeName gets (1, 0, 0).
                                        byte first = (byte) (decodeSeed & 7);
                                        byte second = (byte) (first - 1);
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) second, name);
                                        method = loaded.getMethod((String) name[0], int.class, int.class);
                                        DynamicLoader.methodCache.put(1076509170, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable error) {
                                    failure = error;
                                    break decoding;
                                }
                                masked[position] = charValue;
                            }
                            // previous takes the output char just written, which chains each
                            // masked char to the one before it.
                            previous = masked[state.index];
                            // The loop has no increment of its own; this reflected call, given
                            // state twice, is the only thing that can move state.index forward.
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = DynamicLoader.methodCache.get(1378882838);
                                if (method == null) {
                                    Class loaded = (Class) DynamicLoader.loadClass(1317 - Color.red(0),
                                            View.MeasureSpec.makeMeasureSpec(0, 0) + 34,
                                            (char) (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                    byte first = (byte) decodeTable.length;
                                    byte second = (byte) (first - 4);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = loaded.getMethod((String) name[0], Object.class, Object.class);
                                    DynamicLoader.methodCache.put(1378882838, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break decoding;
                            }
                        }
                        // The masked chars replace the slice for the remaining passes.
                        chars = masked;
                    }
                    // Rotates left by rotation places, and rotation must not exceed length; for
                    // length 5 and rotation 2, "abcde" gives split 3, "ab" moves to the end, and
                    // the result is "cdeab".
                    if (rotation > 0) {
                        char[] copy = new char[length];
                        System.arraycopy(chars, 0, copy, 0, length);
                        int split = length - rotation;
                        System.arraycopy(copy, 0, chars, split, rotation);
                        System.arraycopy(copy, rotation, chars, 0, split);
                    }
                    // Reverses the chars, so "abc" becomes "cba"; state.index doubles as the loop
                    // counter.
                    if (reverse) {
                        int reverseStep = decodeCounterA + 71;
                        decodeCounterB = reverseStep % 128;
                        int reverseParity = reverseStep % 2;
                        char[] reversed = new char[length];
                        int position = 0;
                        while (true) {
                            state.index = position;
                            if (state.index >= length) {
                                break;
                            }
                            reversed[state.index] = chars[length - state.index - 1];
                            position = state.index + 1;
                        }
                        chars = reversed;
                    }
                    // Subtracts shift from each char code, so with shift 3 'd' becomes 'a'; chars
                    // are unsigned 16-bit, so a result below zero wraps to a high code unit.
                    if (shift > 0) {
                        int position = 0;
                        while (true) {
                            state.index = position;
                            if (state.index >= length) {
                                break;
                            }
                            chars[state.index] = (char) (chars[state.index] - params[2]);
                            position = state.index + 1;
                        }
                    }
                    out[0] = new String(chars);
                    return;
                }
                // Reflection wraps an exception thrown by the target in InvocationTargetException,
                // so the cause is rethrown when present to surface the real error.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable undeclared) {
                // Every throwable, checked exceptions included, leaves unchanged through
                // sneakyThrow, since this method declares no throws clause.
                throw sneakyThrow(undeclared);
            }
        }

        // Builds a method name from decodeTable.
        private static void decodeName(byte base, byte lengthKey, short start, Object[] out) {
            // The result holds 1 - 3 * lengthKey bytes; lengthKey -2 gives 7 bytes, filled at
            // indexes 0 through last = 6.
            int scaled = lengthKey * 3;
            // start sets where reading begins: each byte after the first is the previous one minus
            // decodeTable[3 - 2 * start + index].
            int position = 3 - start * 2;
            byte[] table = decodeTable;
            // The first byte is base + 69, unless decodeTable is null, in which case it becomes
            // position - last.
            int value = base + 69;
            byte[] result = new byte[1 - scaled];
            int last = 0 - scaled;
            int index = -1;
            if (table == null) {
                value = position + -last;
            }
            while (true) {
                index++;
                // The cast keeps the low 8 bits, so a running value outside -128..127 wraps.
                result[index] = (byte) value;
                position++;
                if (index == last) {
                    // The String constructor with hibyte 0 maps each byte b to the char b & 0xFF,
                    // one char per byte.
                    out[0] = new String(result, 0);
                    return;
                }
                value += -table[position];
            }
        }

        /**
         * Resets decodeTable and sets decodeSeed to 89; it is package-visible and runs from the
         * static initializer before any decode.
         */
        static void initDecodeTable() {
            decodeTable = new byte[]{};
            decodeSeed = 89;
        }

        /**
         * The unchecked cast to T is erased at runtime, so any Throwable, checked or not, is
         * thrown as it is; the RuntimeException return type only lets callers write throw
         * sneakyThrow(...).
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
