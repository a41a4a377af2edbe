package com.pelvinex.android.common.utils;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.lang.reflect.Method;
import java.util.HashSet;

/**
 * Holds static decoding state (key bytes, seed, character buffer, rolling counters) shared by
 * every caller, plus the set returned by getStringSet.
 */
public final class StringDecoder {

    private static byte[] keyBytes = null;
    private static long seed;
    private static char[] charBuffer;
    private static int counterA;
    private static int counterB;
    private static int offset;
    private static int phaseC;
    private static final HashSet<String> primaryStrings;

    // Decodes `length` chars of charBuffer starting at startIdx; the result string is stored in out[0].
    private static void decryptString(char seedKey, int startIdx, int length, Object[] out) {
        // Pass one fills longArray with one value per character; pass two narrows each value to a
        // char. With length 0 no reflective call is made and out[0] becomes an empty string.
        try {
            int check = 2 % 2;
            IndexHolder holder = new IndexHolder();
            long[] longArray = new long[length];
            holder.index = 0;
            Throwable failure;
            // holder.index is advanced only by the reflective call at the end of each round.
            // Nothing else here changes it, so the loop ends only if that call moves the index
            // forward.
            while (true) {
                if (holder.index >= length) {
                    // all values decoded: turn them into chars
                    char[] result = new char[length];
                    holder.index = 0;
                    // The counters are kept in 0..127 by the modulo. Their parity only picks which
                    // branch runs below.
                    int step = counterA + 31;
                    counterB = step % 128;
                    while (true) {
                        int parity = step % 2;
                        if (holder.index >= length) {
                            out[0] = new String(result);
                            return;
                        }
                        int branch = counterA + 55;
                        counterB = branch % 128;
                        if (branch % 2 == 0) {
                            // Narrowing keeps the low 16 bits, e.g. 0x10041 becomes 0x0041, 'A'.
                            result[holder.index] = (char) (int) longArray[holder.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                // Reflected methods are looked up once and then reused from
                                // ReflectionCache under a fixed integer id. Every site using
                                // 997724515 must resolve to the same two-Object-argument method,
                                // or the cached entry will not match.
                                Object method = ReflectionCache.cache.get(997724515);
                                if (method == null) {
                                    Class target = (Class) ReflectionCache.loadClass(1143
                                            - Gravity.getAbsoluteGravity(0, 0), 34 - MotionEvent.axisFromString(""),
                                            (char) (ImageFormat.getBitsPerPixel(0) + 24943));
                                    byte zero = (byte) 0;
                                    // keyBytes starts out null, so it must be filled before the
                                    // first lookup under this id or this line throws.
                                    byte key = (byte) keyBytes[0];
                                    Object[] name = new Object[1];
                                    decodeName(zero, key, zero, name);
                                    method = target.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.cache.put(997724515, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            int trap = 12 / 0;
                        } else {
                            // Stores the same char as the other branch. The branches differ in how
                            // the lookup arguments are computed.
                            result[holder.index] = (char) (int) longArray[holder.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                Object method = ReflectionCache.cache.get(997724515);
                                if (method == null) {
                                    int classId = 1143 - Color.argb(0, 0, 0, 0);
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    Class target = (Class) ReflectionCache.loadClass(classId,
                                            36
                                            - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                            (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 24942));
                                    byte zero = (byte) 0;
                                    byte key = (byte) keyBytes[0];
                                    Object[] name = new Object[1];
                                    decodeName(zero, key, zero, name);
                                    method = target.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.cache.put(997724515, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                        }
                        step = counterB + 11;
                        counterA = step % 128;
                    }
                    break;
                }
                int slot = holder.index;
                // startIdx + length must stay within charBuffer.
                char encoded = charBuffer[startIdx + holder.index];
                long decodedValue;
                try {
                    Object[] args = {(int) encoded};
                    Object method = ReflectionCache.cache.get(982565968);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.loadClass(695
                                - (ViewConfiguration.getLongPressTimeout() >> 16),
                                (byte) KeyEvent.getModifierMetaStateMask() + 34,
                                (char) (ExpandableListView.getPackedPositionChild(0L) + 8572));
                        byte zero = (byte) 0;
                        byte key = (byte) zero;
                        Object[] name = new Object[1];
                        decodeName(zero, key, (byte) key, name);
                        method = target.getMethod((String) name[0], int.class);
                        ReflectionCache.cache.put(982565968, method);
                    }
                    // The reflected method must return a non-null Long here, because it is unboxed
                    // straight into a long.
                    decodedValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                long position = holder.index;
                long currentSeed = seed;
                long mixedValue;
                try {
                    // Combines the first-step value with the shared seed, the character's position
                    // and seedKey, so the same encoded char decodes differently at different
                    // positions.
                    Object[] args = new Object[4];
                    args[3] = (int) seedKey;
                    args[2] = currentSeed;
                    args[1] = position;
                    args[0] = decodedValue;
                    Object method = ReflectionCache.cache.get(-1144030592);
                    if (method == null) {
                        int classId = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 414;
                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class target = (Class) ReflectionCache.loadClass(classId,
                                (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 35,
                                (char) (32578 - Color.argb(0, 0, 0, 0)));
                        byte zero = (byte) 0;
                        byte key = (byte) (zero + 1);
                        Object[] name = new Object[1];
                        decodeName(zero, key, (byte) (key - 1), name);
                        method = target.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.cache.put(-1144030592, method);
                    }
                    mixedValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                // slot was captured before the calls above, so the value lands at this character's
                // index even if a call moved holder.index.
                longArray[slot] = mixedValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = holder;
                    args[0] = holder;
                    Object method = ReflectionCache.cache.get(997724515);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.loadClass(1143 - TextUtils.indexOf("", ""),
                                TextUtils.lastIndexOf("", '0') + 36, (char) (Gravity.getAbsoluteGravity(0, 0) + 24942));
                        byte zero = (byte) 0;
                        byte key = (byte) keyBytes[0];
                        Object[] name = new Object[1];
                        decodeName(zero, key, zero, name);
                        method = target.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.cache.put(997724515, method);
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Reflection wraps exceptions thrown by the invoked method. Its cause is rethrown when
            // present, so callers see the original exception.
            Throwable rootCause = failure.getCause();
            if (rootCause != null) {
                throw rootCause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Every Throwable, checked or not, leaves through rethrow.
            throw rethrow(undeclared);
        }
    }

    public static HashSet<String> getStringSet() {
        int check = 2 % 2;
        int next = offset + 101;
        int mixed = next % 128;
        phaseC = mixed;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        // Returns the shared static set itself, so changes made by a caller are seen by every
        // later caller.
        HashSet<String> returnVal = primaryStrings;
        mixed += 5;
        // offset is kept in 0..127 and advances on every call.
        offset = mixed % 128;
        int parity = mixed % 2;
        return returnVal;
    }
}
