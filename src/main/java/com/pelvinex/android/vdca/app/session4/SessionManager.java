/*
 * Describes the session services the app relies on: context, app, SDK and environment identifiers,
 * an HttpConfiguration, and a ServiceContext built by createPaymentConfig. The default getters for
 * trace, device and session ids each call createPaymentConfig(false) and read one field from the
 * result. The nested StringDecryptor supplies a static bridge that fills in a default for
 * createPaymentConfig's flag, and a reflective decoder that turns a character table into strings.
 * Both advance static int counters that the static block seeds, and those counters decide which
 * branches run.
 */
package com.pelvinex.android.vdca.app.session4;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.config3.ServiceContext;
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;

import java.lang.reflect.Method;

public interface SessionManager {

    void clear();

    String getAppVersion();

    Context getContext();

    String getEnvironmentName();

    HttpConfiguration getAccountRepository();

    /**
     * Builds the ServiceContext that the default id getters below read; they always pass false.
     */
    ServiceContext createPaymentConfig(boolean enabled);

    String getSdkVersion();

    void reset();

    /** The request id of the current request details; errors carry it as their trace id. */
    default String traceId() {
        return createPaymentConfig(false).getRequestId();
    }

    /**
     * Calls createPaymentConfig(false) on every call and returns that context's device id; nothing
     * is cached here.
     */
    default String getDeviceId() {
        return createPaymentConfig(false).getDeviceId();
    }

    /**
     * Same pattern as getDeviceId, reading the session id instead.
     */
    default String sessionId() {
        return createPaymentConfig(false).getSessionId();
    }

    /**
     * Default-argument bridge for {@link #createPaymentConfig(boolean)} together with
     * reflective string decoding helpers.
     */
    final class StringDecryptor {
        /**
         * Byte table read by buildName; initState replaces this null with an array before any
         * other static setup runs.
         */
        private static byte[] encodedBytes = null;
        private static int seed;
        /**
         * stateA is written by decode but never steers it; stateB is set to 1 in the static block
         * and never written afterwards, which fixes every parity check in decode.
         */
        private static int stateA;
        private static int stateB;
        /**
         * Counters used only by createPaymentConfigDefault; they change on each call but never
         * affect the value it returns.
         */
        private static int flowState;
        private static int flowSeed;
        /**
         * Source characters for decode, which copies params[1] chars starting at index params[0]
         * from a converted copy of it.
         */
        private static char[] charTable;

        static {
            // initState must run first so encodedBytes exists; the counters are then set to the
            // values whose parity the methods below depend on.
            initState();
            stateA = 0;
            stateB = 1;
            flowState = 0;
            flowSeed = 1;
            charTable = new char[]{};
        }

        /**
         * Supplies a default argument: when bit 0 of mask is set, the caller's enabled is replaced
         * by false, so mask 1 with enabled true still calls createPaymentConfig(false), while mask
         * 0 passes enabled through. Any non-null marker instead ends in an
         * UnsupportedOperationException.
         */
        public static ServiceContext createPaymentConfigDefault(SessionManager manager, boolean enabled, int mask, Object marker) {
            int zero = 2 % 2;
            int seedCopy = StringDecryptor.flowSeed;
            // With flowSeed at its initial 1, this stores 60 in flowState.
            int next = seedCopy + 59;
            flowState = next % 128;
            int parity = next % 2;
            if (marker == null) {
                if ((mask & 1) != 0) {
                    // With flowSeed 1, seedCopy becomes 122, flowState 122, and flowSeed (122 +
                    // 67) % 128 = 61.
                    seedCopy += 121;
                    int state = flowState = seedCopy % 128;
                    int stateParity = seedCopy % 2;
                    int nextSeed = state + 67;
                    StringDecryptor.flowSeed = nextSeed % 128;
                    int seedParity = nextSeed % 2;
                    enabled = false;
                }
                return manager.createPaymentConfig(enabled);
            }
            int[] params = {};
            Object[] result = new Object[1];
            // decode writes the message into result[0], and it is interned before being thrown.
            decode("",
                    params, false, result);
            String message = ((String) result[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        /**
         * Produces a string in out[0] from four params (offset, length, delta, rotation). It
         * copies a slice of charTable after mapping each table char through a reflectively loaded
         * method. It then mixes each char with the previous output char, using one of two loaded
         * methods chosen per position by the mask bytes. Finally it rotates the chars left,
         * optionally reverses them, and subtracts delta from each.
         */
        private static void decode(String encoded, int[] params, boolean reverse, Object[] out) {
            if ("".equals(encoded)) { out[0] = ""; return; }
            try {
                Object source = encoded;
                int zero = 2 % 2;
                // A null encoded string leaves source null, so mask is null and the whole mixing
                // step below is skipped.
                if (encoded != null) {
                    // Because stateB stays 1, next is 42 and the even branch runs, so the mask
                    // becomes the string's ISO-8859-1 bytes, one per char.
                    int next = stateB + 41;
                    stateA = next % 128;
                    if (next % 2 != 0) {
                        source = encoded.getBytes("ISO-8859-1");
                        int trap = 62 / 0;
                    } else {
                        source = encoded.getBytes("ISO-8859-1");
                    }
                    int after = stateB + 65;
                    stateA = after % 128;
                    int parity = after % 2;
                }
                byte[] mask = (byte[]) source;
                // DecodeState2 holds the shared loop index. The mixing loop never increments it
                // itself; it ends only if the helper invoked with state moves state.index forward.
                DecodeState2 state = new DecodeState2();
                // params needs at least four entries; a shorter array throws
                // ArrayIndexOutOfBoundsException, which the outer catch rethrows unchanged.
                int offset = params[0];
                int length = params[1];
                int delta = params[2];
                int rotation = params[3];
                char[] table = StringDecryptor.charTable;
                Throwable failure;
                decoding: {
                    // Converts every table char through a one-int static method; only the local
                    // table is replaced, so charTable itself keeps its original contents.
                    if (table != null) {
                        int tableLength = table.length;
                        char[] converted = new char[tableLength];
                        for (int index = 0; index < tableLength; index++) {
                            char original = table[index];
                            char charValue;
                            try {
                                Object[] args = {(int) original};
                                // Each method is looked up once and stored in
                                // ReflectionCache.methodCache under a fixed int key, so later
                                // calls skip loadClass and getMethod.
                                Object method = ReflectionCache.methodCache.get(-1806255874);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.loadClass(1820
                                            - View.combineMeasuredStates(0, 0), 35 - Gravity.getAbsoluteGravity(0, 0),
                                            (char) (ViewConfiguration.getScrollBarSize() >> 8));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    buildName(first, second, (byte) (second - 1), name);
                                    method = owner.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1806255874, method);
                                }
                                // The call is static (null receiver). An exception thrown inside
                                // the target arrives wrapped, and the failure handling below
                                // unwraps it via getCause.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                // Any failure abandons the whole decode through the labelled break
                                // and leaves out[0] unset.
                                failure = thrown;
                                break decoding;
                            }
                            converted[index] = charValue;
                        }
                        table = converted;
                    }
                    // A negative length fails at the allocation, and offset + length past the
                    // table end makes arraycopy throw.
                    char[] chars = new char[length];
                    System.arraycopy(table, offset, chars, 0, length);
                    if (mask != null) {
                        char[] mixed = new char[length];
                        state.index = 0;
                        char previous = '\0';
                        while (state.index < length) {
                            // A mask byte of exactly 1 selects one two-int mixing method and any
                            // other byte selects the other. A mask shorter than length throws once
                            // the index passes its end.
                            if (mask[state.index] == 1) {
                                int next = stateB + 81;
                                stateA = next % 128;
                                int parity = next % 2;
                                int position = state.index;
                                char current = chars[state.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    // The previous output char goes in the second slot and the
                                    // current input char in the first; previous starts as char
                                    // zero for position 0.
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object method = ReflectionCache.methodCache.get(189005489);
                                    if (method == null) {
                                        Class owner = (Class) ReflectionCache.loadClass(1386
                                                - TextUtils.indexOf("", "", 0),
                                                ExpandableListView.getPackedPositionChild(0L) + 43,
                                                (char) (TextUtils.indexOf("", '0', 0, 0) + 28912));
                                        byte size = (byte) encodedBytes.length;
                                        Object[] name = new Object[1];
                                        buildName((byte) 0, size, (byte) (size - 4), name);
                                        method = owner.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methodCache.put(189005489, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                mixed[position] = charValue;
                            } else {
                                int position = state.index;
                                char current = chars[state.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object method = ReflectionCache.methodCache.get(1076509170);
                                    if (method == null) {
                                        int classOffset = View.MeasureSpec.getMode(0) + 1386;
                                        int classLength = 42 - ExpandableListView.getPackedPositionGroup(0L);
                                        float complexToFloat = TypedValue.complexToFloat(0);
                                        Class owner = (Class) ReflectionCache.loadClass(classOffset, classLength,
                                                (char) (28911
                                                - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first + 3);
                                        Object[] name = new Object[1];
                                        buildName(first, second, (byte) (second - 3), name);
                                        method = owner.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methodCache.put(1076509170, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                mixed[position] = charValue;
                            }
                            // The produced char, not the input char, becomes the previous value,
                            // so each output depends on the one before it.
                            previous = mixed[state.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                // The same state object is passed as both arguments.
                                args[0] = state;
                                Object method = ReflectionCache.methodCache.get(1378882838);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatTimeout()
                                            >> 16) + 1317, 34 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                            (char) Color.argb(0, 0, 0, 0));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    buildName(first, second, (byte) second, name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(1378882838, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                        }
                        chars = mixed;
                    }
                    int index;
                    if (rotation > 0) {
                        char[] copy = new char[length];
                        index = 0;
                        System.arraycopy(chars, 0, copy, 0, length);
                        // Left rotation example: length 5, rotation 2, chars abcde gives split 3;
                        // ab moves to positions 3-4 and cde to 0-2, yielding cdeab. A rotation
                        // larger than length makes split negative and arraycopy throws.
                        int split = length - rotation;
                        System.arraycopy(copy, 0, chars, split, rotation);
                        System.arraycopy(copy, rotation, chars, 0, split);
                    } else {
                        index = 0;
                    }
                    // Reverses into a new array, so cdeab becomes baedc; state.index is reused as
                    // the loop counter.
                    if (reverse) {
                        char[] reversed = new char[length];
                        while (true) {
                            state.index = index;
                            if (state.index >= length) {
                                break;
                            }
                            reversed[state.index] = chars[length - state.index - 1];
                            index = state.index + 1;
                        }
                        chars = reversed;
                    }
                    // With stateB at 1, step is 40 and only the subtracting branch runs; for
                    // example, with delta 3 the char 'd' (100) becomes 'a' (97).
                    if (delta > 0) {
                        state.index = 0;
                        int next = stateB + 111;
                        stateA = next % 128;
                        int parity = next % 2;
                        while (state.index < length) {
                            int step = stateB + 39;
                            stateA = step % 128;
                            if (step % 2 != 0) {
                                chars[state.index] = (char) (chars[state.index] >> params[3]);
                                state.index = state.index;
                                continue;
                            }
                            chars[state.index] = (char) (chars[state.index] - params[2]);
                            state.index++;
                        }
                    }
                    // This is the only path that stores a result; every failure path leaves out
                    // untouched and throws.
                    out[0] = new String(chars);
                    return;
                }
                // Unwraps the reflective wrapper so callers see the target's own exception; a
                // failure without a cause is thrown as it is.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable undeclared) {
                // Lets any Throwable, including checked ones, escape without a throws clause.
                throw rethrow(undeclared);
            }
        }

        // Builds a method name from the encoded byte table.
        private static void buildName(int seedIndex, byte lengthKey, int countKey, Object[] out) {
            // Writes count = 1 - 3 * countKey bytes. The first is 73 - lengthKey, and each later
            // byte subtracts the next encodedBytes entry, read from index 4 - 2 * seedIndex on.
            // The bytes become a String with a zero high byte per char. A countKey of 1 or more
            // gives a count of 0 or less, which fails at the allocation or the first write.
            int count = 1 - countKey * 3;
            int value = 73 - lengthKey;
            int position = 3 - seedIndex * 2;
            byte[] source = encodedBytes;
            byte[] result = new byte[count];
            int index;
            if (source == null) {
                index = 0;
                // With no table, the first byte becomes position minus the computed value; only a
                // count of 1 avoids reading the table afterwards.
                value = position + -value;
            } else {
                index = 0;
            }
            while (true) {
                int following = index + 1;
                result[index] = (byte) value;
                // Returns once count bytes are written, so the table is read only for bytes after
                // the first.
                if (following == count) {
                    out[0] = new String(result, 0);
                    return;
                }
                position++;
                byte current = source[position];
                index = following;
                value += -current;
            }
        }

        /**
         * Called first from the static block so encodedBytes is set before any buildName call.
         */
        static void initState() {
            encodedBytes = new byte[]{};
            seed = 102;
        }

        /**
         * The cast to the type parameter has no effect at run time, so the exception is thrown
         * unchanged. The RuntimeException return type lets callers write throw rethrow(...) to
         * satisfy flow analysis.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
