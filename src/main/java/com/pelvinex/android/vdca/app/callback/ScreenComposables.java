/*
 * Declares a two-callback listener and a static helper. Its dispatch either forwards to onRecord
 * after nulling the arguments picked by a bit mask, or, when given a non-null last argument,
 * builds a message through decode and throws. decode turns each input char into a number through
 * two methods found by reflection and cached in ReflectionCache under fixed int keys. It then XORs
 * each number with a value derived from xorKey. decodeName produces those methods' names from
 * keyBytes, so the static initializer must fill keyBytes and the counters before any call.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.rewards2.RewardsPoints;
import com.pelvinex.android.vdca.app.util.DecodeState4;

import java.lang.reflect.Method;

/**
 * Callback pair; callers that want onRecord with defaulted arguments go through Decryptor.dispatch
 * instead of calling it directly.
 */
public interface ScreenComposables {

    void onEntry(RewardsPoints points);

    void onRecord(HttpResult recipient, Integer index);

    /**
     * All fields are static, so the counters and the reflection cache entries it fills are shared
     * by every caller and thread.
     */
    final class Decryptor {
        /**
         * Stays null only until the static initializer runs initStatics; decodeName reads it as
         * the source of the bytes it adds up.
         */
        private static byte[] keyBytes = null;
        private static int keyIndex;
        private static int innerCount;
        private static int innerState;
        /**
         * vmFlag and execDepth are updated by dispatch from each other and kept in 0..127 by the
         * modulo 128.
         */
        private static int vmFlag;
        private static int execDepth;
        /**
         * Set once in the static block and mixed into every decoded character value in decode.
         */
        private static long xorKey;

        /**
         * Calls {@link ScreenComposables#onRecord} with defaulted arguments: bit 0 of the mask
         * clears the recipient, bit 1 clears the index. A non-null marker is not supported.
         */
        public static void dispatch(ScreenComposables listener, HttpResult recipient, Integer index, int n, Object algorithm) {
            int unused = 2 % 2;
            if (algorithm == null) {
                // Mask examples: n=1 clears only the recipient, n=2 only the index, n=3 both, n=0
                // passes both through unchanged.
                if ((n & 1) != 0) {
                    // With execDepth at its initial 1, step is 36, so vmFlag becomes 36; the
                    // parity value is computed and not used.
                    int step = execDepth + 35;
                    vmFlag = step % 128;
                    int parity = step % 2;
                    recipient = null;
                }
                if ((n & 2) != 0) {
                    // Reads the vmFlag written just above when both bits are set: starting from
                    // n=3, execDepth becomes 36+23=59.
                    int step = vmFlag + 23;
                    execDepth = step % 128;
                    int parity = step % 2;
                    index = null;
                }
                // listener must be non-null; onRecord receives the arguments after any clearing.
                listener.onRecord(recipient, index);
            } else {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // The seed depends only on the sign of the uptime: a positive elapsedRealtime
                // gives 5783 and zero gives 5782.
                int seed = 5782 + (elapsedRealtime < 0L ? -1 : (elapsedRealtime == 0L ? 0 : 1));
                Object[] out = new Object[1];
                // decode returns nothing and instead stores its result in out[0].
                decode("", seed, out);
                String msg = ((String) out[0]).intern();
                throw new UnsupportedOperationException(msg);
            }
        }

        /**
         * Decodes an encoded string character by character. The helper methods are resolved
         * by reflection and cached in {@link ReflectionCache}.
         */
        private static void decode(String data, int seed, Object[] holder) {
            try {
                int unused = 2 % 2;
                // innerCount is only ever set to 0, in the static block, so entryStep is 27, which
                // is odd, and innerState becomes 27.
                int entryStep = innerCount + 27;
                innerState = entryStep % 128;
                if (entryStep % 2 == 0) {
                    throw null;
                }
                // A null data reaches chars.length and fails with a NullPointerException, which
                // the outer catch rethrows.
                char[] chars = (char[]) (data != null ? data.toCharArray() : data);
                // One DecodeState4 carries the seed and the current index through every reflected
                // call, passed in both argument slots.
                DecodeState4 state = new DecodeState4();
                state.seed = seed;
                int length = chars.length;
                long[] decoded = new long[length];
                state.index = 0;
                Throwable failure;
                while (true) {
                    // Two passes over the chars: the first fills decoded with one long per char,
                    // and the second narrows each long into output.
                    if (state.index >= chars.length) {
                        char[] output = new char[length];
                        state.index = 0;
                        while (true) {
                            if (state.index >= chars.length) {
                                String result = new String(output);
                                int exitStep = innerCount + 47;
                                innerState = exitStep % 128;
                                int exitParity = exitStep % 2;
                                holder[0] = result;
                                return;
                            }
                            // The cast through int to char keeps only the low 16 bits of the
                            // decoded long.
                            output[state.index] = (char) (int) decoded[state.index];
                            // advance to the next character
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // On a cache miss the class is loaded and the method resolved
                                // once, then stored, so later characters skip reflection.
                                Object o = ReflectionCache.cache.get(-1786619497);
                                if (o == null) {
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    // With a positive scroll friction and a touch slop below 256,
                                    // the arguments are 1855, 35 and 27146, the same as the other
                                    // two lookups under this cache key.
                                    Class advanceClass = (Class) ReflectionCache.loadClass(1856
                                            - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                            35 - (ViewConfiguration.getTouchSlop() >> 8),
                                            (char) (Color.blue(0) + 27146));
                                    byte b2 = (byte) 0;
                                    byte b3 = (byte) b2;
                                    Object[] nameOut = new Object[1];
                                    // count 0 and base 0 give a one-byte name; offset 0 selects
                                    // the starting value.
                                    decodeName(b2, b3, (byte) b3, nameOut);
                                    // The method takes two Object parameters and is invoked with a
                                    // null receiver, so it must be static.
                                    o = advanceClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                    ReflectionCache.cache.put(-1786619497, o);
                                }
                                ((Method) o).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break;
                            }
                        }
                        break;
                    }
                    // Because innerCount stays 0, loopStep is always 99, which is odd, and each
                    // character takes the else branch.
                    int loopStep = innerCount + 99;
                    innerState = loopStep % 128;
                    if (loopStep % 2 == 0) {
                        int position = state.index;
                        char current = chars[state.index];
                        long longValue;
                        try {
                            Object[] args = new Object[3];
                            args[2] = state;
                            args[1] = state;
                            args[0] = (int) current;
                            Object o = ReflectionCache.cache.get(-1316029800);
                            if (o == null) {
                                // Color.green(0), View.resolveSize(0, 0) and
                                // TextUtils.getOffsetBefore("", 0) are all 0 here, giving 312, 34
                                // and 27612.
                                Class stepClass = (Class) ReflectionCache.loadClass(Color.green(0) + 312,
                                        34 - View.resolveSize(0, 0), (char) (TextUtils.getOffsetBefore("", 0) + 27612));
                                byte b2 = (byte) 0;
                                byte b3 = (byte) b2;
                                Object[] nameOut = new Object[1];
                                decodeName(b2, b3, (byte) (b3 + 1), nameOut);
                                o = stepClass.getMethod((String) nameOut[0], int.class, Object.class, Object.class);
                                ReflectionCache.cache.put(-1316029800, o);
                            }
                            // The step method receives the char code and the state, and its boxed
                            // Long result is unboxed here.
                            longValue = (Long) ((Method) o).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break;
                        }
                        // & binds tighter than ^, so this branch XORs with xorKey masked by the
                        // constant, while the other branch XORs with xorKey XOR the constant.
                        decoded[position] = longValue ^ xorKey & 0x9c04dede05516d4L;
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object o = ReflectionCache.cache.get(-1786619497);
                            if (o == null) {
                                int classId = TextUtils.indexOf("", "", 0) + 1855;
                                float complexToFloat = TypedValue.complexToFloat(0);
                                float complexToFloat1 = TypedValue.complexToFloat(0);
                                Class advanceClass = (Class) ReflectionCache.loadClass(classId,
                                        35 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                        (char) (27146 - (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1)));
                                byte b2 = (byte) 0;
                                byte b3 = (byte) b2;
                                Object[] nameOut = new Object[1];
                                decodeName(b2, b3, (byte) b3, nameOut);
                                o = advanceClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.cache.put(-1786619497, o);
                            }
                            ((Method) o).invoke(null, args);
                            // Nothing in this method increments state.index in the first pass, so
                            // the loop moves on only through the reflected advance call.
                            continue;
                        } catch (Throwable error) {
                            failure = error;
                        }
                    } else {
                        int position = state.index;
                        char current = chars[state.index];
                        long longValue;
                        try {
                            Object[] args = new Object[3];
                            args[2] = state;
                            args[1] = state;
                            args[0] = (int) current;
                            Object o = ReflectionCache.cache.get(-1316029800);
                            if (o == null) {
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                // A non-negative thread time gives 312, and
                                // TextUtils.lastIndexOf("", '0', 0) returns -1, giving 34.
                                Class stepClass = (Class) ReflectionCache.loadClass(313
                                        - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                        33 - TextUtils.lastIndexOf("", '0', 0),
                                        (char) (27612 - (ViewConfiguration.getPressedStateDuration() >> 16)));
                                byte b2 = (byte) 0;
                                byte b3 = (byte) b2;
                                Object[] nameOut = new Object[1];
                                decodeName(b2, b3, (byte) (b3 + 1), nameOut);
                                o = stepClass.getMethod((String) nameOut[0], int.class, Object.class, Object.class);
                                ReflectionCache.cache.put(-1316029800, o);
                            }
                            longValue = (Long) ((Method) o).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break;
                        }
                        decoded[position] = longValue ^ (xorKey ^ 0x9c04dede05516d4L);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object o = ReflectionCache.cache.get(-1786619497);
                            if (o == null) {
                                int classId = 1854 - (byte) KeyEvent.getModifierMetaStateMask();
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class advanceClass = (Class) ReflectionCache.loadClass(classId,
                                        (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 34,
                                        (char) (android.os.Process.getGidForName("") + 27147));
                                byte b2 = (byte) 0;
                                byte b3 = (byte) b2;
                                Object[] nameOut = new Object[1];
                                decodeName(b2, b3, (byte) b3, nameOut);
                                o = advanceClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.cache.put(-1786619497, o);
                            }
                            ((Method) o).invoke(null, args);
                            continue;
                        } catch (Throwable error) {
                            failure = error;
                        }
                    }
                    // Reached only when an advance call failed; failures of the step call break
                    // out directly.
                    break;
                }
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException, so the cause is rethrown to surface the original
                // error.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable thrown) {
                // rethrow lets checked throwables leave decode without a throws clause.
                throw rethrow(thrown);
            }
        }

        /**
         * Builds the name of a reflectively called method from the key bytes.
         */
        private static void decodeName(int count, int base, int offset, Object[] holder) {
            // Worked case: count 0 and base 0 give last 0, so name has one byte; the loop writes
            // it and returns before reading keyBytes.
            int position = 3 - count * 4;
            int value = offset * 3 + 102;
            byte[] bytes = keyBytes;
            int last = base * 4;
            byte[] name = new byte[last + 1];
            int index;
            // keyBytes is non-null once initStatics has run; the null branch only changes the
            // starting value.
            if (bytes == null) {
                value = position + last;
                index = 0;
            } else {
                index = 0;
            }
            while (true) {
                name[index] = (byte) value;
                position++;
                int next = index + 1;
                if (index == last) {
                    // String(byte[], int hibyte) with hibyte 0 turns each byte into a char in
                    // 0..255.
                    holder[0] = new String(name, 0);
                    return;
                }
                // For longer names each further byte is the running sum plus the next keyBytes
                // entry, starting just after position 3 - count*4.
                value += bytes[position];
                index = next;
            }
        }

        /**
         * Called first from the static block, so keyBytes is non-null before decodeName can run.
         */
        static void initStatics() {
            keyBytes = new byte[]{};
            keyIndex = 53;
        }

        // Throws a checked throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at run time, so the throwable passes through unchanged; the
            // RuntimeException return type lets callers write throw rethrow(...).
            throw (T) thrown;
        }

        static {
            // initStatics runs before the counters are set, and both finish before any static
            // method can run.
            initStatics();
            innerCount = 0;
            innerState = 1;
            vmFlag = 0;
            execDepth = 1;
            xorKey = 6842829505545055693L;
        }

    }

}
