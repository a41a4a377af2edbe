/*
 * Error body that nests an ErrorEnvelope and forwards message, status and reason to it.
 * getDetailedError looks up a runtime-built key in the first error_details map and falls back to
 * the envelope's status. decodeString builds that key by running 16 rounds over each pair of
 * chars, mixing with key0..key3 through a reflected four-int method cached under -1116243548, and
 * advances its position through another reflected method whose name comes from decodeName. Static
 * counters shared by all instances pick branches by parity, as in the sibling payload classes.
 */
package com.pelvinex.android.vdca.app.error;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class WrappedError extends ApiErrorInfo {
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    private static int decodeState;
    private static int decodeStep;
    private static int flowState;
    private static int flowStep;
    /**
     * Round keys for decodeString: key0 and key1 feed the right-half update, key2 and key3 the
     * left-half update.
     */
    private static char key2;
    private static char key3;
    private static char key0;
    private static char key1;

    /**
     * Filled by Gson; every accessor dereferences it, so it must be non-null before any of them is
     * called.
     */
    private ErrorEnvelope errorResponse;
    @SerializedName("error_details")
    public List<Map<String, String>> errorDetails;

    static {
        initNameBytes();
        decodeState = 0;
        decodeStep = 1;
        flowState = 0;
        flowStep = 1;
        key2 = '\u5446';
        key3 = '\ud730';
        key0 = '\u753f';
        key1 = '\u26b5';
    }

    @Override
    public String getMessage() {
        int unused = 2 % 2;
        // Both offsets are taken from the same flowState and the second write wins: with flowState
        // 0, flowStep ends at 7.
        int next = flowState + 23;
        flowStep = next % 128;
        int parity = next % 2;
        String message = errorResponse.getMessage();
        int following = flowState + 7;
        flowStep = following % 128;
        int parityAfter = following % 2;
        return message;
    }

    @Override
    public String getHttpStatus() {
        int unused = 2 % 2;
        // With flowStep 1, next is 92 and flowState 92, then following is 121 (odd), so the block
        // at 462 is skipped.
        int next = flowStep + 91;
        flowState = next % 128;
        int parity = next % 2;
        String status = errorResponse.getStatus();
        int following = flowState + 29;
        flowStep = following % 128;
        if (following % 2 == 0) {
            int fault = 29 / 0;
        }
        return status;
    }

    @Override
    public String getReason() {
        int unused = 2 % 2;
        // The parity of flowState + 17 picks the path; with flowState 92 it is 109 (odd), so the
        // envelope's reason is returned.
        int next = flowState + 17;
        flowStep = next % 128;
        int parity = next % 2;
        ErrorEnvelope errorResponse = this.errorResponse;
        if (parity == 0) {
            errorResponse.getReason();
            ((Object) null).hashCode();
            throw null;
        }
        return errorResponse.getReason();
    }

    @Override
    public String getDetailedError() {
        int unused = 2 % 2;
        int next = flowState + 57;
        flowStep = next % 128;
        int parity = next % 2;
        List<Map<String, String>> errorDetails = this.errorDetails;
        if (errorDetails != null && !errorDetails.isEmpty()) {
            int following = flowState + 67;
            flowStep = following % 128;
            Map<String, String> map;
            Object key;
            // The branches read the same first map and decode the same source; only the length
            // passed differs, and it sets how many decoded chars form the key.
            if (following % 2 == 0) {
                map = this.errorDetails.get(0);
                float complexToFraction = TypedValue.complexToFraction(1, 1.0F, 1.0F);
                int length = 2 >>> (complexToFraction > 2.0F ? 1 : complexToFraction == 2.0F ? 0 : -1);
                Object[] out = new Object[1];
                decodeString("", length, out);
                key = out[0];
            } else {
                map = this.errorDetails.get(0);
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                int length = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 5;
                Object[] out = new Object[1];
                decodeString("", length, out);
                key = out[0];
            }
            return map.get(((String) key).intern());
        }
        // The fallback is the envelope's status, not its message.
        return errorResponse.getStatus();
    }

    // Decodes an obfuscated string block by block (16 rounds each) into out[0].
    private static void decodeString(String source, int length, Object[] out) {
        // An empty source returns at once and no counters change.
        if ("".equals(source)) { out[0] = ""; return; }
        try {
            int unused = 2 % 2;
            int next = decodeStep + 25;
            decodeState = next % 128;
            int parity = next % 2;
            char[] chars = (char[]) (source != null ? source.toCharArray() : source);
            Position2 position = new Position2();
            char[] result = new char[chars.length];
            position.count = 0;
            char[] block = new char[2];
            while (position.count < chars.length) {
                int step = decodeState + 51;
                decodeStep = step % 128;
                // decodeState is not written inside this loop, so one call always takes the same
                // branch; with decodeStep 1 it becomes 26, and step 77 is odd, so chars are taken
                // in pairs. Both branches later write result[count + 1], so count + 1 must stay
                // below chars.length.
                if (step % 2 == 0) {
                    block[1] = chars[position.count];
                    block[0] = chars[position.count];
                } else {
                    block[0] = chars[position.count];
                    block[1] = chars[position.count + 1];
                }
                // sum drops by 40503 per round; after 16 rounds it is 58224 - 648048 = -589824.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    rounds: {
                        if (round < 16) {
                            char right = block[1];
                            char left = block[0];
                            // Addition binds tighter than ^, so this is (left + sum) XOR ((left <<
                            // 4) + k), where k is the low 16 bits of key0 XOR the long constant.
                            int mixed = left + sum ^ (left << 4) + (char) (int) (key0 ^ 0xd8f775ed9f111d2L);
                            int shifted = left >>> 5;
                            char mask = key1;
                            char newRight;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) mask;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) right;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.resolveClass(View.getDefaultSize(0, 0) + 103,
                                            35 - (android.os.Process.myPid() >> 22),
                                            (char) (MotionEvent.axisFromString("") + 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                newRight = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break rounds;
                            }
                            // The right half is replaced first, and the new right then feeds the
                            // left-half update, so swapping these steps changes the output.
                            block[1] = newRight;
                            char leftAgain = block[0];
                            int mixedAgain = newRight + sum ^ (newRight << 4) + (char) (int) (key2 ^ 0xd8f775ed9f111d2L);
                            int shiftedAgain = newRight >>> 5;
                            char maskAgain = key3;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) maskAgain;
                                args[2] = shiftedAgain;
                                args[1] = mixedAgain;
                                args[0] = (int) leftAgain;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.resolveClass((ViewConfiguration.getTouchSlop() >> 8)
                                            + 103, Color.alpha(0) + 35, (char) View.resolveSize(0, 0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                newLeft = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break rounds;
                            }
                            block[0] = newLeft;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After the final round both halves go to the same positions they were
                        // read from.
                        result[position.count] = block[0];
                        result[position.count + 1] = block[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.resolveClass(1143
                                        - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                        (byte) KeyEvent.getModifierMetaStateMask() + 36,
                                        (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 24942));
                                byte zero = (byte) 0;
                                byte start = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, start, (byte) start, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Leaves the round loop only after position has been advanced; a
                            // failure falls through to the rethrow instead.
                            break;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    // Reflective invoke wraps the callee's exception, so the cause is rethrown
                    // when present.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Keeps only the first length chars; length must not exceed result.length or the
            // String constructor throws.
            out[0] = new String(result, 0, length);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Builds a method name from the running sums over nameBytes into out[0].
    private static void decodeName(byte offset, byte seed, byte count, Object[] out) {
        int value = seed * 2 + 114;
        int length = count * 4 + 1;
        byte[] source = nameBytes;
        int position = 3 - offset * 2;
        byte[] result = new byte[length];
        int index;
        // With no source table, value becomes position + length.
        if (source == null) {
            index = 0;
            value = position + length;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            int nextIndex = index + 1;
            result[index] = (byte) value;
            if (nextIndex == length) {
                out[0] = new String(result, 0);
                return;
            }
            byte delta = source[position];
            index = nextIndex;
            value = delta + value;
        }
    }

    /**
     * Runs from the static initializer, so nameBytes is set before decodeName reads it.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 201;
    }

    /**
     * Erased generic cast lets checked throwables propagate without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
