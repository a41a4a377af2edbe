/*
 * Declares a result and cancel callback, plus a nested helper whose deliverResultDefaults forwards
 * a result, or null when mask bit 0 is set. A non-null marker instead leads to an
 * UnsupportedOperationException. Its message comes from decodeString, which runs two passes over
 * count positions. The first pass turns charTable entries into longs through two reflective
 * helpers, and the second narrows each long to a char. An IndexHolder carries the position through
 * both passes, and a reflectively resolved helper receiving that holder runs after each element.
 * Method objects are cached in ReflectionCache under integer keys, with names built by decodeChunk
 * from keyBytes, which initStatics sets.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.lang.reflect.Method;

public interface StatusListener2 {

    void deliverResult(HttpResult result);

    void cancel();

    final class LongTableDecoder {
        private static byte[] keyBytes = null;
        private static int keyOffset;
        /**
         * Step counters kept in the range 0 to 127 by the modulo 128 applied at each update.
         */
        private static int counterA;
        private static int counterB;
        private static int stepIndex;
        private static int slotIndex;
        /**
         * decodeString reads charTable[shift + index] for each index below count, so the table
         * must hold at least shift + count entries.
         */
        private static char[] charTable;
        /**
         * Passed unchanged as the third argument of the long-mixing helper for every position.
         */
        private static long seedLong;

        static {
            initStatics();
            counterA = 0;
            counterB = 1;
            stepIndex = 0;
            slotIndex = 1;
            charTable = new char[]{};
            seedLong = -8955915580713220843L;
        }

        /**
         * Calls {@link StatusListener2#deliverResult(HttpResult)}, passing null instead of the result
         * when the first bit of the mask is set. A non-null marker is rejected.
         */
        public static void deliverResultDefaults(StatusListener2 listener, HttpResult result, int mask, Object marker) {
            int zero = 2 % 2;
            // A null marker means normal delivery; any other marker leads to the exception below.
            if (marker == null) {
                // Bit 0 of the mask replaces the result with null. For example, mask 1 delivers
                // null, while mask 2 delivers the caller's result.
                if ((mask & 1) != 0) {
                    int step = stepIndex + 109;
                    slotIndex = step % 128;
                    int parity = step % 2;
                    result = null;
                }
                listener.deliverResult(result);
                // The shared counter is also advanced after delivery, before returning.
                int afterStep = stepIndex + 35;
                slotIndex = afterStep % 128;
                int afterParity = afterStep % 2;
                return;
            }
            float length = PointF.length(0.0F, 0.0F);
            // The start character is the sign, -1, 0 or 1, of the vector length; PointF.length(0,
            // 0) is zero, so this yields 0.
            char startChar = (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
            long cpuTime = android.os.Process.getElapsedCpuTime();
            // shift is 1 minus the sign of the process CPU time: 0 when the time is positive, 1
            // when it is zero.
            int shift = 1 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
            // count is 85 plus the bits per pixel reported for format 0, and sets the length of
            // the decoded string.
            int count = ImageFormat.getBitsPerPixel(0) + 85;
            Object[] out = new Object[1];
            decodeString(startChar, shift, count, out);
            String message = ((String) out[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        /**
         * Decodes a string from the character table; the helper methods used per character are
         * resolved reflectively once and cached.
         */
        private static void decodeString(char startChar, int shift, int count, Object[] out) {
            try {
                int zero = 2 % 2;
                // One IndexHolder drives both passes; it is reset to 0 before each pass.
                IndexHolder holder = new IndexHolder();
                long[] decodeLong = new long[count];
                holder.index = 0;
                int step = counterB + 59;
                counterA = step % 128;
                int parity = step % 2;
                Throwable failure;
                while (true) {
                    // Once the first pass has covered all count positions, the second pass
                    // converts the stored longs to characters.
                    if (holder.index >= count) {
                        char[] decodeChar = new char[count];
                        holder.index = 0;
                        while (true) {
                            if (holder.index >= count) {
                                out[0] = new String(decodeChar);
                                return;
                            }
                            // Narrowing keeps the low 16 bits, so a stored 65601 becomes the
                            // character code 65.
                            decodeChar[holder.index] = (char) (int) decodeLong[holder.index];
                            try {
                                // The same holder is passed as both arguments. The loop never
                                // increments holder.index itself, so moving to the next position
                                // depends on this helper.
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                // Both passes use cache key 997724515, so whichever lookup runs
                                // first supplies the Method for the other.
                                Object method = ReflectionCache.methodCache.get(997724515);
                                if (method == null) {
                                    int classId = 1143 - Color.green(0);
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    long realtimeNanos = SystemClock.elapsedRealtimeNanos();
                                    Class owner = (Class) ReflectionCache.lookupClass(classId,
                                            (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 34,
                                            (char) ((realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1)
                                            + 24941));
                                    byte low = (byte) 0;
                                    byte high = (byte) (low - 1);
                                    Object[] name = new Object[1];
                                    decodeChunk(low, high, (byte) (high + 1), name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(997724515, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                // Leaves the inner loop with failure set; the break that follows
                                // then leaves the outer loop and reaches the rethrow.
                                break;
                            }
                        }
                        break;
                    }
                    int nextStep = counterA + 1;
                    counterB = nextStep % 128;
                    int nextParity = nextStep % 2;
                    int position = holder.index;
                    char tableChar = charTable[shift + holder.index];
                    long valueLong;
                    try {
                        // The first helper maps the table character, passed as an int, to a long
                        // value.
                        Object[] args = {(int) tableChar};
                        Object method = ReflectionCache.methodCache.get(982565968);
                        if (method == null) {
                            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class owner = (Class) ReflectionCache.lookupClass((zoomTimeout < 0L ? -1
                                    : zoomTimeout == 0L ? 0 : 1) + 694, Color.green(0) + 33,
                                    (char) (8571 - TextUtils.indexOf("", "", 0)));
                            byte low = (byte) 0;
                            byte high = (byte) (low - 1);
                            Object[] name = new Object[1];
                            decodeChunk(low, high, (byte) (high & 6), name);
                            method = owner.getMethod((String) name[0], int.class);
                            ReflectionCache.methodCache.put(982565968, method);
                        }
                        valueLong = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    long indexLong = holder.index;
                    long seed = seedLong;
                    long mixed;
                    try {
                        // The argument order must match (long, long, long, int): value, position,
                        // seed, start character.
                        Object[] args = new Object[4];
                        args[3] = (int) startChar;
                        args[2] = seed;
                        args[1] = indexLong;
                        args[0] = valueLong;
                        Object method = ReflectionCache.methodCache.get(-1144030592);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.lookupClass(414 - TextUtils.indexOf("", "", 0, 0),
                                    (ViewConfiguration.getTouchSlop() >> 8) + 35,
                                    (char) (ExpandableListView.getPackedPositionType(0L) + 32578));
                            byte low = (byte) 0;
                            byte high = (byte) (low - 1);
                            Object[] name = new Object[1];
                            decodeChunk(low, high, (byte) (high & 5), name);
                            method = owner.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    // Stored at the position captured before the helpers ran, even if they moved
                    // holder.index.
                    decodeLong[position] = mixed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = ReflectionCache.methodCache.get(997724515);
                        if (method == null) {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class owner = (Class) ReflectionCache.lookupClass((elapsedRealtime < 0L ? -1
                                    : elapsedRealtime == 0L ? 0 : 1) + 1142, 35 - Color.argb(0, 0, 0, 0),
                                    (char) (View.combineMeasuredStates(0, 0) + 24942));
                            byte low = (byte) 0;
                            byte high = (byte) (low - 1);
                            Object[] name = new Object[1];
                            decodeChunk(low, high, (byte) (high + 1), name);
                            method = owner.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, method);
                        }
                        ((Method) method).invoke(null, args);
                        // On success the first pass continues with whatever index the helper left
                        // in the holder.
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                    // Reached only after the advancing helper has thrown.
                    break;
                }
                // Invoke wraps a helper's exception, so its cause is rethrown when present;
                // otherwise the failure is rethrown as it is.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable undeclared) {
                throw rethrowUnchecked(undeclared);
            }
        }

        /**
         * Builds a string of 3*count + 1 bytes. It starts from 113 - base and subtracts keyBytes
         * entries from index offset + 5 onward. Every caller passes count 0, so it produces one
         * byte and returns before reading keyBytes.
         */
        private static void decodeChunk(short count, int offset, byte base, Object[] out) {
            byte[] bytes = keyBytes;
            int position = offset + 4;
            int value = 113 - base;
            int last = count * 3;
            byte[] decode = new byte[last + 1];
            int index;
            if (bytes == null) {
                value = position + -last;
                index = 0;
            } else {
                index = 0;
            }
            while (true) {
                decode[index] = (byte) value;
                position++;
                int next = index + 1;
                if (index == last) {
                    // The hibyte constructor maps each byte to a char whose high byte is 0.
                    out[0] = new String(decode, 0);
                    return;
                }
                value += -bytes[position];
                index = next;
            }
        }

        /**
         * Called first in the static block, so keyBytes is a non-null array before decodeChunk
         * runs.
         */
        static void initStatics() {
            keyBytes = new byte[]{};
            keyOffset = 18;
        }

        /**
         * T is erased, so any throwable, checked or not, escapes through a method that declares
         * none.
         */
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }
}
