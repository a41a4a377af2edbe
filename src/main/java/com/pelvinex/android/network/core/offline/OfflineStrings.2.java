package com.pelvinex.android.network.core.offline;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Keys in the map are the prefix followed by the name, so ("a", "bc") and ("ab", "c") share the
 * key "bca" and the later store replaces the earlier value.
 */
public final class OfflineStrings {
    private static final byte[] nameSeed = null;
    private static long decodeKey;
    private static char[] encodedChars;
    private static int decodeSeed;
    private static int decodeState;
    private static int branchSeed;
    private static int branchState;
    private static HashMap<String, String> hashMap;

    private static void storeValue(String name, String prefix, String value) {
        int zero = 2 % 2;
        // A repeated prefix and name pair overwrites the value stored before.
        hashMap.put(prefix + name, value);
        int next = branchSeed + 3;
        // Keeps branchState in 0..127 while branchSeed is non-negative; for example, 126 + 3 = 129
        // gives 1.
        branchState = next % 128;
        if (next % 2 == 0) {
            int fault = 94 / 0;
        }
    }

    public static String lookupValue(String name, String prefix) {
        int zero = 2 % 2;
        // Returns null when nothing was stored under this prefix and name.
        String value = hashMap.get(prefix + name);
        int next = branchState + 45;
        branchSeed = next % 128;
        int parity = next % 2;
        return value;
    }

    /**
     * Decodes {@code length} characters of the encoded table, starting at {@code offset}, with the
     * given key and stores the resulting string in {@code out[0]}. The arithmetic is done by helper
     * methods that are resolved by reflection and cached.
     */
    private static void decodeChars(char key, int offset, int length, Object[] out) {
        try {
            int zero = 2 % 2;
            // The shared index is advanced only by the reflective call cached under 997724515,
            // which receives it as both arguments. Each loop ends only because that call moves the
            // index forward.
            IndexHolder position = new IndexHolder();
            // Every position is first decoded into a long, and only the second pass narrows the
            // values to chars. A length of zero skips both passes and stores an empty string
            // without reading the table.
            long[] decoded = new long[length];
            position.index = 0;
            Throwable failure;
            while (true) {
                if (position.index >= length) {
                    char[] chars = new char[length];
                    // Resets the shared index so the second pass starts again at the first slot.
                    position.index = 0;
                    int next = decodeSeed + 109;
                    decodeState = next % 128;
                    if (next % 2 == 0) {
                        int filler = 3 % 4;
                    }
                    while (true) {
                        if (position.index >= length) {
                            out[0] = new String(chars);
                            return;
                        }
                        int step = decodeSeed + 67;
                        decodeState = step % 128;
                        if (step % 2 == 0) {
                            chars[position.index] = (char) (int) decoded[position.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = position;
                                args[0] = position;
                                Object method = ReflectionCache.methodCache.get(997724515);
                                if (method == null) {
                                    // This site, and the ones at 109 and 185, share cache key
                                    // 997724515. Whichever runs first supplies the method that all
                                    // three reuse.
                                    Class target = (Class) ReflectionCache.resolveClass(1143 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                            ExpandableListView.getPackedPositionGroup(0L) + 35,
                                            (char) (TextUtils.indexOf("", '0', 0) + 24943));
                                    byte first = (byte) (nameSeed[2] - 1);
                                    byte second = (byte) first;
                                    Object[] nameOut = new Object[1];
                                    decodeName(first, second, (byte) second, nameOut);
                                    method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(997724515, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            ((Object) null).hashCode();
                            throw null;
                        }
                        // The cast keeps only the low 16 bits, so a decoded value of 65601 becomes
                        // char 65.
                        chars[position.index] = (char) (int) decoded[position.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            Object method = ReflectionCache.methodCache.get(997724515);
                            if (method == null) {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class target = (Class) ReflectionCache.resolveClass((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)
                                        + 1142, 36 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                        (char) (Color.blue(0) + 24942));
                                byte first = (byte) (nameSeed[2] - 1);
                                byte second = (byte) first;
                                Object[] nameOut = new Object[1];
                                decodeName(first, second, (byte) second, nameOut);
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
                int next = decodeState + 85;
                decodeSeed = next % 128;
                int parity = next % 2;
                int slot = position.index;
                // offset + length must not run past the end of encodedChars. Otherwise the array
                // access throws, and the outer catch passes that to rethrow.
                char encoded = OfflineStrings.encodedChars[offset + position.index];
                long mixed;
                try {
                    // The char is widened to int so that the boxed argument matches the int.class
                    // parameter looked up below.
                    Object[] args = {(int) encoded};
                    Object method = ReflectionCache.methodCache.get(982565968);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.resolveClass((ViewConfiguration.getScrollBarSize() >> 8) + 695, 33 - Color.blue(0),
                                (char) (ExpandableListView.getPackedPositionGroup(0L) + 8571));
                        byte first = (byte) (nameSeed[2] - 1);
                        byte second = (byte) first;
                        Object[] nameOut = new Object[1];
                        decodeName(first, second, (byte) (second | 6), nameOut);
                        method = target.getMethod((String) nameOut[0], int.class);
                        ReflectionCache.methodCache.put(982565968, method);
                    }
                    mixed = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                long index = position.index;
                long keyValue = OfflineStrings.decodeKey;
                long result;
                try {
                    // The argument order (mixed, index, key value, key) must match the long, long,
                    // long, int parameter list passed to getMethod.
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    args[2] = keyValue;
                    args[1] = index;
                    args[0] = mixed;
                    Object method = ReflectionCache.methodCache.get(-1144030592);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.resolveClass(414 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                TextUtils.lastIndexOf("", '0') + 36,
                                (char) (32578 - View.MeasureSpec.makeMeasureSpec(0, 0)));
                        byte[] seed = nameSeed;
                        byte first = (byte) (seed[2] - 1);
                        byte third = (byte) -seed[1];
                        Object[] nameOut = new Object[1];
                        decodeName(first, (byte) first, third, nameOut);
                        method = target.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methodCache.put(-1144030592, method);
                    }
                    result = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                // Writes to the slot captured before the advancing call, because position.index
                // changes only after this store.
                decoded[slot] = result;
                try {
                    Object[] args = new Object[2];
                    args[1] = position;
                    args[0] = position;
                    Object method = ReflectionCache.methodCache.get(997724515);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.resolveClass(1143 - ExpandableListView.getPackedPositionType(0L),
                                (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 35,
                                (char) (24942 - TextUtils.getTrimmedLength("")));
                        byte first = (byte) (nameSeed[2] - 1);
                        byte second = (byte) first;
                        Object[] nameOut = new Object[1];
                        decodeName(first, second, (byte) second, nameOut);
                        method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, method);
                    }
                    ((Method) method).invoke(null, args);
                    // The only path that continues the first pass. Any failure falls through to
                    // the break below.
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Method.invoke wraps an exception thrown by the helper, so the cause is thrown when
            // present. Callers then see the helper's own exception rather than the reflective
            // wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }
}
