/*
 * Provides two release operations, one taking an HttpResult, and a nested helper that either
 * forwards a caller's HttpResult to releaseWith or throws an UnsupportedOperationException with a
 * decoded message. The decoder shifts each input char, passes it with a key through a reflected
 * (int, int) to char method, and then may rotate and reverse the result. Reflected methods are
 * cached in ReflectionCache under fixed keys, and a reflected stepping call on the shared
 * DecodeState advances the loop index. Static counters shared by both methods are updated mod 128,
 * and their parity picks branches.
 */
package com.pelvinex.android.vdca.app.callback;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;

import java.lang.reflect.Method;

public interface Navigator2 {
	void release();

    void releaseWith(HttpResult httpResult);


    /**
     * Default-argument bridge for {@link Navigator2#releaseWith} and the string decoding it relies on.
     */
    final class StringDecoder {

        private static byte[] data = null;
        private static int seed;

        /**
         * counter, step, phase and mode stay in 0..127 because every update keeps the remainder
         * mod 128.
         */
        private static int counter;
        private static int step;
        private static int phase;
        private static int mode;
        /**
         * This key is passed with every shifted char to the reflected transform.
         */
        private static int key;

        static {
            initData();
            counter = 0;
            step = 1;
            phase = 0;
            mode = 1;
            key = -109630743;
        }

        /**
         * Calls releaseWith, passing null when bit 0 of mode is set; a non-null progress is rejected.
         */
        public static void throwUnsupported(Navigator2 locator, HttpResult stub, int mode, Object progress) {
            int pos1 = 2 % 2;
            // The parameter mode shadows the static field, so the field is written through
            // StringDecoder.mode; with phase 0 it becomes 101.
            int currentPhase = phase;
            int next = currentPhase + 101;
            StringDecoder.mode = next % 128;
            int seedShort = next % 2;

            // A null progress forwards to releaseWith; any non-null value leads to an
            // UnsupportedOperationException.
            if (progress == null) {
                // This tests the mode parameter, not the static field: bit 0 set replaces stub
                // with null.
                if ((mode & 0x1) != 0) {
                    currentPhase += 125;
                    StringDecoder.mode = currentPhase % 128;
                    int seedLong = currentPhase % 2;

                    stub = null;

                    if (seedLong == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }

                locator.releaseWith(stub);
                return;
            }
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            // This takes the sign of the timeout, so a positive timeout gives mm = 120, the shift
            // that decode adds to every input char.
            int mm = 121 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
            int nn = 67 - TextUtils.getCapsMode("", 0, 0);

            // pp becomes stride, the number of chars decode reads and writes, and nn becomes the
            // rotation amount.
            int pp = 83 - TextUtils.lastIndexOf("", '0', 0);

            Object[] rr = new Object[1];

            // The message is returned through rr[0], a one-element output slot.
            decode(mm, nn, true, pp,
                    "",
                    rr);

            String ss = ((String) rr[0]).intern();
            UnsupportedOperationException uu = new UnsupportedOperationException(ss);
            throw uu;
        }

        /**
         * Decodes suffix into prefix[0]: shifts each char, transforms it reflectively, then optionally
         * rotates the result by cornerCnt and reverses it.
         */
        private static void decode(int remainingCount, int cornerCnt, boolean log, int stride, String suffix, Object[] prefix) {
            // When suffix equals the empty literal, prefix[0] is set at once and the loop never
            // runs.
            if ("".equals(suffix)) { prefix[0] = ""; return; }
            try {
                int pos1 = 2 % 2;

                // Each step reads mStr, so any stride above 0 needs a non-null suffix at least
                // stride chars long; a shorter one throws, and that Throwable passes through
                // rethrow.
                char[] mStr = suffix != null ? suffix.toCharArray() : null;

                DecodeState mDecodeState = new DecodeState();

                char[] il = new char[stride];

                mDecodeState.index = 0;
                Throwable failure;
                // Each pass decodes one char and continues; once index reaches stride,
                // post-processing runs and returns, and a reflective failure breaks out with
                // failure set.
                decoding:
                while (true) {
                    if (mDecodeState.index >= stride) {
                        // This is a left rotation by cornerCnt: stride 5, shift 2 turns "abcde"
                        // into "cdeab". cornerCnt must not exceed stride, or arraycopy throws.
                        if (cornerCnt > 0) {
                            int next = step + 61;
                            counter = next % 128;
                            int parity = next % 2;

                            mDecodeState.shift = cornerCnt;

                            // Copying to my2 first keeps the two overlapping moves from reading
                            // chars they have already overwritten.
                            char[] my2 = new char[stride];

                            System.arraycopy(il, 0, my2, 0, stride);

                            System.arraycopy(my2, 0, il, stride - mDecodeState.shift, mDecodeState.shift);

                            System.arraycopy(my2, mDecodeState.shift, il, 0, stride - mDecodeState.shift);
                        }

                        // log reverses il; step is fixed during this loop, so one branch serves
                        // every char of a call.
                        if (log) {

                            char[] litStack = new char[stride];

                            mDecodeState.index = 0;
                            while (mDecodeState.index < stride) {
                                int next = step + 53;
                                counter = next % 128;
                                if (next % 2 != 0) {
                                    litStack[mDecodeState.index] = il[stride / mDecodeState.index];
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = mDecodeState;
                                        args[0] = mDecodeState;
                                        Object method = ReflectionCache.cache.get(-939326053);
                                        if (method == null) {
                                            Class cls = (Class) ReflectionCache.loadClass((android.os.Process.getThreadPriority(0)
                                                    + 20 >> 6) + 1855, 34 - TextUtils.lastIndexOf("", '0', 0),
                                                    (char) (TextUtils.getTrimmedLength("") + 27146));
                                            byte b1 = (byte) 0;
                                            byte b2 = (byte) (b1 - 1);
                                            Object[] name = new Object[1];
                                            decodeBytes(b1, b2, (byte) (b2 + 1), name);
                                            method = cls.getMethod((String) name[0], Object.class, Object.class);
                                            ReflectionCache.cache.put(-939326053, method);
                                        }
                                        // the reflected call advances mDecodeState.index
                                        ((Method) method).invoke(null, args);
                                    } catch (Throwable caught) {
                                        failure = caught;
                                        break decoding;
                                    }
                                } else {
                                    // Reversal example: with stride 3, "xyz" becomes "zyx".
                                    litStack[mDecodeState.index] = il[stride - mDecodeState.index - 1];
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = mDecodeState;
                                        args[0] = mDecodeState;
                                        Object method = ReflectionCache.cache.get(-939326053);
                                        if (method == null) {
                                            int classId = (byte) KeyEvent.getModifierMetaStateMask() + 1856;
                                            long elapsedRealtime = SystemClock.elapsedRealtime();
                                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                            Class cls = (Class) ReflectionCache.loadClass(classId,
                                                    (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 34,
                                                    (char) ((zoomControlsTimeout < 0L ? -1
                                                    : zoomControlsTimeout == 0L ? 0 : 1) + 27145));
                                            byte b1 = (byte) 0;
                                            byte b2 = (byte) (b1 - 1);
                                            Object[] name = new Object[1];
                                            decodeBytes(b1, b2, (byte) (b2 + 1), name);
                                            method = cls.getMethod((String) name[0], Object.class, Object.class);
                                            ReflectionCache.cache.put(-939326053, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                    } catch (Throwable caught) {
                                        failure = caught;
                                        break decoding;
                                    }
                                }
                            }
                            // The reversed copy replaces il before the string is built.
                            il = litStack;
                        }

                        prefix[0] = new String(il);
                        return;
                    }

                    mDecodeState.current = mStr[mDecodeState.index];
                    // The cast wraps mod 65536: 'A' (65) plus a shift of 120 gives 185.
                    il[mDecodeState.index] = (char) (remainingCount + mDecodeState.current);
                    int position = mDecodeState.index;
                    char raw = il[position];
                    // The shifted char and key go to a reflected (int, int) to char method, whose
                    // result overwrites the slot.
                    int keyValue = key;
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = keyValue;
                        args[0] = (int) raw;
                        Object method = ReflectionCache.cache.get(191352537);
                        if (method == null) {
                            Class cls = (Class) ReflectionCache.loadClass(1854 - TextUtils.indexOf("", '0'),
                                    35 - View.resolveSizeAndState(0, 0, 0),
                                    (char) (TextUtils.indexOf("", "", 0) + 27146));
                            byte b2 = (byte) 0;
                            byte b3 = (byte) (b2 - 1);
                            Object[] name = new Object[1];
                            decodeBytes(b2, b3, (byte) -b3, name);
                            method = cls.getMethod((String) name[0], int.class, int.class);
                            ReflectionCache.cache.put(191352537, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        // Breaking from the loop skips post-processing and goes to the unwrapping
                        // of failure.
                        break;
                    }
                    il[position] = charValue;
                    // The stepping call advances the index, and continue moves on to the next char
                    // only if it succeeds.
                    try {
                        Object[] args = new Object[2];
                        args[1] = mDecodeState;
                        args[0] = mDecodeState;
                        Object method = ReflectionCache.cache.get(-939326053);
                        if (method == null) {
                            int classId = (ViewConfiguration.getTouchSlop() >> 8) + 1855;
                            int classSize = TextUtils.getOffsetBefore("", 0) + 35;
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class cls = (Class) ReflectionCache.loadClass(classId, classSize,
                                    (char) (27147
                                    - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)));
                            byte b2 = (byte) 0;
                            byte b3 = (byte) (b2 - 1);
                            Object[] name = new Object[1];
                            decodeBytes(b2, b3, (byte) (b3 + 1), name);
                            method = cls.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.cache.put(-939326053, method);
                        }
                        // the reflected call advances mDecodeState.index
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable caught) {
                        failure = caught;
                    }
                    break;
                }
                // A cause unwrapped from InvocationTargetException is rethrown in place of the
                // reflective wrapper.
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
         * Builds a short string from the data table, used as a reflected method name.
         */
        private static void decodeBytes(int count, int offset, int start, Object[] out) {
            // The result holds count*2 + 1 bytes, so count = 0, as in every call here, writes one
            // byte before any table read; position starts at offset + 4.
            int value = 106 - start * 2;
            byte[] table = data;
            int position = offset + 4;
            int last = count * 2;
            byte[] result = new byte[last + 1];
            int index;
            // With no table, position is added to the starting value.
            if (table == null) {
                index = 0;
                value = position + value;
            } else {
                index = 0;
            }
            while (true) {
                result[index] = (byte) value;
                position++;
                if (index == last) {
                    out[0] = new String(result, 0);
                    return;
                }
                index++;
                // Each later byte adds the next table entry to the running value.
                value = table[position] + value;
            }
        }

        /**
         * Sets the data table and seed from the static initializer, before the counters.
         */
        static void initData() {
            data = new byte[]{};
            seed = 22;
        }

        /**
         * The erased cast lets any Throwable, checked or not, escape decode without a throws
         * clause.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable src) throws T {
            throw (T) src;
        }
    }
}
