package com.pelvinex.android.vdca.app.lookup;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.lang.reflect.Method;
import java.util.Map;

public final class StringDecoder {
    private static char[] charTable;
    private static long seed;
    private static int decodeCounter;
    private static int decodeSeed;
    private static int accessSeed;
    private static int accessCounter;
    private static final Map<String, String> cache;

    /**
     * This returns the shared static map itself, not a copy. The counter updates around it do not
     * affect the result.
     */
    public static final Map<String, String> getCache() {
        int unused = 2 % 2;
        int currentSeed = StringDecoder.accessSeed;
        int step = currentSeed + 95;
        accessCounter = step % 128;
        int parity = step % 2;
        Map<String, String> result = StringDecoder.cache;
        int nextStep = currentSeed + 113;
        accessCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return result;
    }

    /**
     * Decodes {@code length} characters of the character table starting at {@code offset} with the help of
     * reflectively loaded methods and {@code key}, and stores the resulting string in {@code out[0]}.
     */
    private static void decode(char key, int offset, int length, Object[] out) {
        try {
            int unused = 2 % 2;
            IndexHolder holder = new IndexHolder();
            // A length of zero returns an empty string without any reflective call. A negative
            // length throws NegativeArraySizeException here, which is then rethrown below.
            long[] values = new long[length];
            holder.index = 0;
            int step = decodeSeed + 41;
            decodeCounter = step % 128;
            int parity = step % 2;
            Throwable failure;
            while (true) {
                // This works in two phases. All mixed values are computed before any character is
                // built, so a failure partway through never produces a partial string.
                if (holder.index >= length) {
                    char[] chars = new char[length];
                    holder.index = 0;
                    while (true) {
                        if (holder.index >= length) {
                            // out is written only here, after every character has been converted.
                            out[0] = new String(chars);
                            return;
                        }
                        // The cast keeps only the low 16 bits of each mixed long.
                        chars[holder.index] = (char) (int) values[holder.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = holder;
                            args[0] = holder;
                            // Each method is looked up once and kept in
                            // ReflectionCache.methodCache under a fixed key. Both branches use the
                            // same keys, so whichever branch misses first decides the method the
                            // other one reuses.
                            Object method = ReflectionCache.methodCache.get(997724515);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.loadClass((KeyEvent.getMaxKeyCode() >> 16)
                                        + 1143, 35 - KeyEvent.keyCodeFromString(""),
                                        (char) (24942 - (android.os.Process.myTid() >> 22)));
                                byte nameOffset = (byte) 0;
                                byte nameKey = (byte) nameOffset;
                                Object[] nameOut = new Object[1];
                                // The method name is decoded only on a cache miss. The third byte
                                // argument is the only one that differs between the three lookups.
                                decodeMethodName(nameOffset, nameKey, (byte) (nameKey | 6), nameOut);
                                method = target.getMethod((String) nameOut[0], Object.class, Object.class);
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
                int branchStep = decodeCounter + 123;
                decodeSeed = branchStep % 128;
                // The branch depends on the parity of a static counter that changes on every call
                // and every round, not on the input.
                if (branchStep % 2 == 0) {
                    // The index is captured before the advancing call so that values[position] is
                    // written at the slot this round read from.
                    int position = holder.index;
                    char ch = StringDecoder.charTable[offset >>> holder.index];
                    long charValue;
                    try {
                        // The char is boxed as an Integer so that invoke can unbox it into the int
                        // parameter requested from getMethod.
                        Object[] args = {(int) ch};
                        Object method = ReflectionCache.methodCache.get(982565968);
                        if (method == null) {
                            Class target = (Class) ReflectionCache.loadClass(Color.rgb(0, 0, 0) + 16777911,
                                    33 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                    (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 8571));
                            byte nameOffset = (byte) 0;
                            byte nameKey = (byte) nameOffset;
                            Object[] nameOut = new Object[1];
                            decodeMethodName(nameOffset, nameKey, (byte) nameKey, nameOut);
                            // getMethod finds public methods only and needs exact parameter types.
                            // int.class matches a primitive int parameter, not Integer.
                            method = target.getMethod((String) nameOut[0], int.class);
                            ReflectionCache.methodCache.put(982565968, method);
                        }
                        // invoke returns a boxed Long. If the method returns another type, the
                        // cast throws ClassCastException, and if it returns null, unboxing throws
                        // NullPointerException. Both end up in the catch.
                        charValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    long currentIndex = holder.index;
                    long seedValue = StringDecoder.seed;
                    long mixed;
                    try {
                        // The slots are filled in reverse, but they line up with the (long, long,
                        // long, int) parameter list requested from getMethod: the char value, the
                        // index, the seed and the key.
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seedValue;
                        args[1] = currentIndex;
                        args[0] = charValue;
                        Object method = ReflectionCache.methodCache.get(-1144030592);
                        if (method == null) {
                            int classIndex = 414 - Color.green(0);
                            int classSpan = 35 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class target = (Class) ReflectionCache.loadClass(classIndex, classSpan,
                                    (char) (32578 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)));
                            byte nameOffset = (byte) 0;
                            byte nameKey = (byte) nameOffset;
                            Object[] nameOut = new Object[1];
                            decodeMethodName(nameOffset, nameKey, (byte) (nameKey + 1), nameOut);
                            method = target.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    // Values are stored by the position read before the advance, never by the
                    // current holder.index.
                    values[position] = mixed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = ReflectionCache.methodCache.get(997724515);
                        if (method == null) {
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Class target = (Class) ReflectionCache.loadClass(1144
                                    - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                    TextUtils.getOffsetAfter("", 0) + 35, (char) (View.resolveSize(0, 0) + 24942));
                            byte nameOffset = (byte) 0;
                            byte nameKey = (byte) nameOffset;
                            Object[] nameOut = new Object[1];
                            decodeMethodName(nameOffset, nameKey, (byte) (nameKey | 6), nameOut);
                            method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, method);
                        }
                        ((Method) method).invoke(null, args);
                        // Nothing else in this method changes holder.index, so the loop ends only
                        // if the reflective call above moves holder.index forward.
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                } else {
                    int position = holder.index;
                    char ch = StringDecoder.charTable[offset + holder.index];
                    long charValue;
                    try {
                        Object[] args = {(int) ch};
                        Object method = ReflectionCache.methodCache.get(982565968);
                        if (method == null) {
                            Class target = (Class) ReflectionCache.loadClass(694 - TextUtils.indexOf("", '0', 0, 0),
                                    -16777183 - Color.rgb(0, 0, 0),
                                    (char) (8571 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)));
                            byte nameOffset = (byte) 0;
                            byte nameKey = (byte) nameOffset;
                            Object[] nameOut = new Object[1];
                            decodeMethodName(nameOffset, nameKey, (byte) nameKey, nameOut);
                            method = target.getMethod((String) nameOut[0], int.class);
                            ReflectionCache.methodCache.put(982565968, method);
                        }
                        charValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    long currentIndex = holder.index;
                    long seedValue = StringDecoder.seed;
                    long mixed;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seedValue;
                        args[1] = currentIndex;
                        args[0] = charValue;
                        Object method = ReflectionCache.methodCache.get(-1144030592);
                        if (method == null) {
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Class target = (Class) ReflectionCache.loadClass((packedPositionForGroup < 0L ? -1
                                    : packedPositionForGroup == 0L ? 0 : 1) + 414,
                                    (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 34,
                                    (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 32578));
                            byte nameOffset = (byte) 0;
                            byte nameKey = (byte) nameOffset;
                            Object[] nameOut = new Object[1];
                            decodeMethodName(nameOffset, nameKey, (byte) (nameKey + 1), nameOut);
                            method = target.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    values[position] = mixed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = ReflectionCache.methodCache.get(997724515);
                        if (method == null) {
                            Class target = (Class) ReflectionCache.loadClass(TextUtils.getTrimmedLength("") + 1143,
                                    TextUtils.getOffsetBefore("", 0) + 35,
                                    (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 24942));
                            byte nameOffset = (byte) 0;
                            byte nameKey = (byte) nameOffset;
                            Object[] nameOut = new Object[1];
                            decodeMethodName(nameOffset, nameKey, (byte) (nameKey | 6), nameOut);
                            method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                break;
            }
            // Method.invoke wraps whatever the target throws, so the wrapped cause is rethrown to
            // surface the real error. A failure with no cause, such as a lookup error, is thrown
            // as it is.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Every Throwable, checked ones from reflection included, leaves through
            // rethrowUnchecked, so the method declares no checked exceptions. When anything fails,
            // out[0] is left untouched.
            throw rethrowUnchecked(undeclared);
        }
    }
}
