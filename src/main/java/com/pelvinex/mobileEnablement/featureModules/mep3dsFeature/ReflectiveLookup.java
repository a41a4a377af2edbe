/*
 * Holds a shared string-to-string map and static routines that rebuild text from stored character
 * data. fillText walks charBuffer from a start position. It passes each char through one
 * reflectively found method, then passes that result, with the position, seed and a key char,
 * through a second one. It stores the results and turns them into a String, invoking a third
 * method with the shared IndexHolder after each char. Each found method is cached in
 * ReflectionCache.methodCache under an integer key, and decodeName supplies the method names from
 * keyBytes, which the static initializer sets up first.
 */
package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflection.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.HashMap;
import java.util.Map;

public final class ReflectiveLookup {
    private static final Map<String, String> lookupTable;
    private static int cursor;
    /**
     * Source chars for fillText, filled only by initCharTable and capped at 1104 entries.
     */
    private static char[] charBuffer;
    /**
     * Passed unchanged to the per-char transform as its third argument.
     */
    private static long seed;
    private static int index;
    private static int offset;
    private static int slotB;
    /**
     * Step table read by decodeName; when null, decodeName applies a different starting
     * adjustment.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;

    static {
        initKeyData();
        lookupTable = new HashMap<>();
    }

    public static final Map<String, String> getTable() {
        int zero = 2 % 2;
        int step = cursor + 45;
        offset = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        // The map itself is returned, not a copy, so every caller sees and changes the same
        // entries.
        return lookupTable;
    }

    // Decodes 'length' chars of charBuffer starting at 'start' and stores the resulting String in result[0].
    private static void fillText(char key, int start, int length, Object[] result) {
        try {
            int zero = 2 % 2;
            IndexHolder indexHolder = new IndexHolder();
            // One transformed long per source char; the second pass narrows each to char, keeping
            // only the low 16 bits, so 65601 becomes 65.
            long[] values = new long[length];
            indexHolder.value = 0;
            Throwable failure;
            while (true) {
                // The loop exits only when indexHolder.value reaches length, so progress relies on
                // the invoked method changing it. The holder is reset to 0 so the same object
                // indexes both passes.
                if (indexHolder.value >= length) {
                    char[] chars = new char[length];
                    indexHolder.value = 0;
                    while (true) {
                        if (indexHolder.value >= length) {
                            result[0] = new String(chars);
                            return;
                        }
                        int step = index + 25;
                        slotB = step % 128;
                        int parity = step % 2;
                        chars[indexHolder.value] = (char) (int) values[indexHolder.value];
                        try {
                            Object[] args = new Object[2];
                            args[1] = indexHolder;
                            args[0] = indexHolder;
                            // Key 997724515 is shared with the first pass, so whichever pass
                            // resolves the method first stores it for the other.
                            Object method = ReflectionCache.methodCache.get(997724515);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.resolveClass(View.MeasureSpec.getSize(0) + 1143,
                                        ExpandableListView.getPackedPositionGroup(0L) + 35,
                                        (char) (24942 - TextUtils.getOffsetAfter("", 0)));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] nameOut = new Object[1];
                                decodeName(first, second, (byte) (second | 6), nameOut);
                                // Looked up with two Object parameters to match the args array,
                                // which holds the same holder twice.
                                method = owner.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    break;
                }
                int step = index + 71;
                slotB = step % 128;
                int parity = step % 2;
                int slot = indexHolder.value;
                // A read outside charBuffer here is not inside an inner try, so it reaches the
                // outer catch and propagates as is; start + length must not exceed
                // charBuffer.length.
                char current = charBuffer[start + indexHolder.value];
                long longValue;
                try {
                    Object[] args = {(int) current};
                    Object method = ReflectionCache.methodCache.get(982565968);
                    if (method == null) {
                        Class owner = (Class) ReflectionCache.resolveClass(695 - Color.green(0), Color.alpha(0) + 33,
                                (char) (ImageFormat.getBitsPerPixel(0) + 8572));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] nameOut = new Object[1];
                        decodeName(first, second, (byte) second, nameOut);
                        method = owner.getMethod((String) nameOut[0], int.class);
                        ReflectionCache.methodCache.put(982565968, method);
                    }
                    // The invoked method must return a Long, or the unboxing cast fails and is
                    // treated like any other failure.
                    longValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                long position = indexHolder.value;
                long seedValue = seed;
                long decoded;
                try {
                    // Argument order is the converted char value, its position, the seed and the
                    // key widened to int, matching the long, long, long, int lookup below.
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    args[2] = seedValue;
                    args[1] = position;
                    args[0] = longValue;
                    Object method = ReflectionCache.methodCache.get(-1144030592);
                    if (method == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Class owner = (Class) ReflectionCache.resolveClass((elapsedCpuTime < 0L ? -1
                                : elapsedCpuTime == 0L ? 0 : 1) + 413, 35 - TextUtils.indexOf("", "", 0),
                                (char) ((ViewConfiguration.getTapTimeout() >> 16) + 32578));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] nameOut = new Object[1];
                        decodeName(first, second, (byte) (second + 1), nameOut);
                        method = owner.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methodCache.put(-1144030592, method);
                    }
                    decoded = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                // Written at the slot captured before the calls, so the value lands in the right
                // position even if an invoked method changes the holder.
                values[slot] = decoded;
                try {
                    Object[] args = new Object[2];
                    args[1] = indexHolder;
                    args[0] = indexHolder;
                    Object method = ReflectionCache.methodCache.get(997724515);
                    if (method == null) {
                        Class owner = (Class) ReflectionCache.resolveClass(TextUtils.indexOf("", "", 0, 0) + 1143,
                                TextUtils.indexOf("", '0') + 36, (char) (Color.rgb(0, 0, 0) + 16802158));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] nameOut = new Object[1];
                        decodeName(first, second, (byte) (second | 6), nameOut);
                        method = owner.getMethod((String) nameOut[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, method);
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Method.invoke wraps errors in InvocationTargetException, so the cause is thrown when
            // present and callers see the original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared$) {
            // Lets checked Throwables escape although the method declares none.
            throw rethrow$(undeclared$);
        }
    }

    // Unpacks the encoded character table and sets the decoding seed.
    static void initCharTable() {
        try {
            // ISO-8859-1 maps each char to one byte, and asCharBuffer pairs bytes big-endian, so N
            // bytes yield N/2 chars before the 1104 cap.
            final ByteBuffer $bb = ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1"));
            final CharBuffer $cb = $bb.asCharBuffer();
            final char[] $chars = new char[Math.min(1104, $cb.remaining())];
            $cb.get($chars, 0, $chars.length);
            charBuffer = $chars;
            seed = -2754438926350250434L;
        } catch (Throwable $e) {
            throw rethrow$($e);
        }
    }

    // Builds a string whose bytes are derived step by step from the key data; the result goes to array[0].
    private static void decodeName(final short n, byte b, final int n2, final Object[] array) {
        // The running value starts at n2 + 107, and each later byte subtracts keyBytes[$ks] as $ks
        // advances from 4 - 2b. The result has 2n + 1 bytes. For example, with n=1, b=0, n2=3 and
        // key entries 5 and 2 at indexes 4 and 5, the bytes are 110, 105 and 103.
        int $v = n2 + 107;
        byte[] $key = keyBytes;
        int $ks = 4 - b * 2;
        final int $last = n * 2;
        final byte[] $s1 = new byte[$last + 1];
        int $kv = 0;
        int $i;
        // With no key, the start value drops by $ks and reading begins one entry later; with b=0
        // that means subtracting 4 and starting at index 5.
        if ($key == null) {
            int $next = $ks;
            $next++;
            $i = 0;
            $v = -$ks + $v;
            $ks = $next;
        } else {
            $i = 0;
        }
        while (true) {
            // Narrowed to byte, so the running value wraps modulo 256.
            $s1[$i] = (byte) $v;
            if ($i == $last) {
                // A high byte of 0 makes each char equal its unsigned byte value, 0 to 255.
                array[0] = new String($s1, $kv);
                return;
            }
            $i++;
            byte $step = $key[$ks];
            $ks++;
            $v = -$step + $v;
        }
    }

    /**
     * Runs from the static initializer before lookupTable is created, so decodeName never sees
     * keyBytes unset through normal class loading.
     */
    static void initKeyData() {
        keyBytes = new byte[] {};
        keyOffset = 115;
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown unwrapped; the RuntimeException
     * return type lets callers write throw rethrow$(...) to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }
}
