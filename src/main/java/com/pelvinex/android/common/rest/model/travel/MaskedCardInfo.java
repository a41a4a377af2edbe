/*
 * Holds a card reference and its masked card number as a Gson-mapped model, and builds a text form
 * of both in toString. The text around the two values comes from decodeChars. It slices a static
 * char table and passes each char through static methods that are found by reflection and cached
 * in ReflectionCache. It can then rotate, reverse and shift the result. decodeMethodName builds
 * the reflected method names from tableBytes, so initStatics must run before any decoding, which
 * is why the static block calls it first. The accessors, toString and decodeChars also update the
 * shared static counters slotA, slotB, index and scratch modulo 128, with no locking.
 */
package com.pelvinex.android.common.rest.model.travel;

import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;

import java.lang.reflect.Method;

public final class MaskedCardInfo {

    /**
     * Gson reads and writes this field under the quoted JSON key, so renaming the Java field does
     * not change the wire format.
     */
    @SerializedName("panGuid")
    private String panGuid;
    @SerializedName("maskedCardNumber")
    private String maskedCardNumber;
    private static int tableSeed;
    private static int slotA;
    private static int index;
    private static int slotB;
    private static byte[] tableBytes;
    private static char[] charTable;
    private static int scratch;

    static {
        // Runs first so tableBytes exists before decodeMethodName reads it; the counter
        // assignments that follow do not depend on it.
        initStatics();
        slotA = 0;
        slotB = 1;
        scratch = 0;
        index = 1;
        charTable = new char[]{};
    }

    /**
     * Besides storing the value, moves the shared index counter twice, each time from scratch plus
     * a constant taken modulo 128.
     */
    public void setPanGuid(String panGuid) {
        int parity = 2 % 2;
        int temp = scratch + 45;
        index = temp % 128;
        parity = temp % 2;
        this.panGuid = panGuid;
        temp = scratch + 29;
        index = temp % 128;
        parity = temp % 2;
    }

    /**
     * Reads the shared index counter and writes the result into scratch, then updates index again,
     * before returning the stored field.
     */
    public String getPanGuid() {
        int parity = 2 % 2;
        int temp = index + 89;
        scratch = temp % 128;
        parity = temp % 2;
        if (parity != 0) {
            throw null;
        }
        temp += 19;
        index = temp % 128;
        parity = temp % 2;
        return this.panGuid;
    }

    @Override
    public String toString() {
        // Builds label, panGuid, label, maskedCardNumber, label in that order; each label is
        // decoded separately and interned so equal labels share one String instance.
        int parity = 2 % 2;
        Object[] result = new Object[1];
        decodeChars("", new int[]{}, true, result);
        final String str = ((String) result[0]).intern();
        final String str4 = panGuid;
        result = new Object[1];
        decodeChars("", new int[]{}, true, result);
        final String str5 = ((String) result[0]).intern();
        final String str6 = maskedCardNumber;
        result = new Object[1];
        decodeChars("", new int[]{}, true, result);
        final String str7 = ((String) result[0]).intern();
        final StringBuilder sb = new StringBuilder();
        sb.append(str).append(str4).append(str5).append(str6).append(str7);
        final String s = sb.toString();
        // Steps scratch from index modulo 128, like the accessors do.
        final int n = index + 73;
        scratch = n % 128;
        if (n % 2 == 0) {
            return s;
        } else {
            final Object obj = null;
            obj.hashCode();
            throw null;
        }
    }

    // Decodes a string from charTable; param1 holds offset, length, shift and rotation.
    private static void decodeChars(final String param0, final int[] param1, final boolean param2, final Object[] param3) {
        // An empty source returns at once with an empty result, before any table or reflective
        // work.
        if ("".equals(param0)) { param3[0] = ""; return; }
        try {
            Object source = param0;
            int zero = 2 % 2;
            if (param0 != null) {
                int n15 = slotB + 45;
                slotA = n15 % 128;
                if (n15 % 2 != 0) {
                    param0.getBytes("ISO-8859-1");
                    throw null;
                }
                // Each char becomes one ISO-8859-1 byte, and these bytes later act as per-position
                // selectors; a null source leaves byteArray null, so the selector stage is
                // skipped.
                source = param0.getBytes("ISO-8859-1");
            }
            byte[] byteArray = (byte[]) source;
            DecodeState2 state = new DecodeState2();
            int off = param1[0];
            int len = param1[1];
            int limit = param1[2];
            int rotation = param1[3];
            // Works on a local reference, so the mapped copy built below never replaces the static
            // charTable itself.
            char[] ca2 = charTable;
            Throwable failure;
            decode: {
                if (ca2 != null) {
                    int n16 = slotA + 27;
                    slotB = n16 % 128;
                    n16 %= 2;
                    int byteCount = ca2.length;
                    char[] newCa2 = new char[byteCount];

                    for (int n17 = 0; n17 < byteCount; ++n17) {
                        char c;
                        try {
                            Object[] objects = new Object[1];
                            char c2 = ca2[n17];
                            objects[0] = (int) c2;
                            // Lookups go through a fixed integer key; on a miss the method is
                            // resolved once and stored, so later chars reuse the cached Method.
                            Method method = (Method) ReflectionCache.methodCache.get(-1806255874);

                            if (method == null) {
                                int keyCode = ViewConfiguration.getTouchSlop();
                                // The class to load is chosen from arguments computed at run time
                                // from platform calls, so the result depends on what those calls
                                // return on the device.
                                Class<?> cls = (Class<?>) ReflectionCache.loadClass(1820 + (keyCode >> 8), 34 - ImageFormat.getBitsPerPixel(0), (char) (ViewConfiguration.getEdgeSlop() >> 16));
                                byte b2 = (byte) (0 + 1);
                                Object[] objs = new Object[1];
                                decodeMethodName((byte) 0, b2, (byte) (b2 - 1), objs);
                                method = cls.getMethod((String) objs[0], Integer.TYPE);
                                ReflectionCache.methodCache.put(-1806255874, method);
                            }
                            // A null receiver means the target must be a static method taking one
                            // int; its boxed return is cast to char, and a wrong return type
                            // throws inside the try and is handled like any other failure.
                            c = (char) method.invoke(null, objects);
                        } catch (Throwable t) {
                            // Records the error and leaves the labeled block, which skips all
                            // later stages and jumps straight to the cause unwrapping below.
                            failure = t;
                            break decode;
                        }
                        newCa2[n17] = c;
                    }
                    int n18 = slotB + 29;
                    slotA = n18 % 128;
                    n18 %= 2;
                    ca2 = newCa2;
                }
                char[] fullCa = new char[len];
                // Takes len chars starting at off; if off plus len runs past the table, arraycopy
                // throws, and that is rethrown by the outer catch.
                System.arraycopy(ca2, off, fullCa, 0, len);
                char[] newCa2 = fullCa;

                if (byteArray != null) {
                    char[] other = new char[len];
                    state.position = 0;
                    char previous = '\0';
                    while (state.position < len) {
                        int n15 = slotB + 29;
                        slotA = n15 % 128;
                        n15 %= 2;
                        // A selector byte equal to 1 picks one two-argument transform, and any
                        // other value picks a second one; both receive the current char and the
                        // previous output char.
                        if (byteArray[state.position] == 1) {
                            char c2 = fullCa[state.position];
                            char c;
                            try {
                                Object[] objects = new Object[2];
                                objects[1] = (int) previous;
                                objects[0] = (int) c2;
                                Method method22 = (Method) ReflectionCache.methodCache.get(189005489);

                                if (method22 == null) {
                                    int keyCode = 1385 - TextUtils.indexOf("", '0', 0, 0);
                                    long threadTime = SystemClock.currentThreadTimeMillis();
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class<?> cls = (Class<?>) ReflectionCache.loadClass(keyCode,
                                            43 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
                                            (char) ((degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 28911));
                                    // The name length passed on depends on the size of tableBytes,
                                    // so changing that table changes which method is looked up.
                                    byte b2 = (byte) tableBytes.length;
                                    Object[] objs = new Object[1];
                                    decodeMethodName((byte) 0, b2, (byte) (b2 - 4), objs);
                                    Class[] params = new Class[] {Integer.TYPE, Integer.TYPE};
                                    method22 = cls.getMethod((String) objs[0], params);
                                    ReflectionCache.methodCache.put(189005489, method22);
                                }
                                c = (char) method22.invoke(null, objects);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            other[state.position] = c;
                        } else {
                            char c2 = fullCa[state.position];
                            char c;
                            try {
                                Object[] objects = new Object[2];
                                objects[1] = (int) previous;
                                objects[0] = (int) c2;
                                Method method2 = (Method) ReflectionCache.methodCache.get(1076509170);

                                if (method2 == null) {
                                    int keyCode = (ViewConfiguration.getEdgeSlop() >> 16);
                                    Class<?> cls = (Class<?>) ReflectionCache.loadClass(1386 - keyCode, (ViewConfiguration.getEdgeSlop() >> 16) + 42, (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 28911));
                                    byte b2 = (byte) (0 + 3);
                                    Object[] objs = new Object[1];
                                    decodeMethodName((byte) 0, b2, (byte) (b2 - 3), objs);
                                    method2 = cls.getMethod((String) objs[0], new Class[] {Integer.TYPE, Integer.TYPE});
                                    ReflectionCache.methodCache.put(1076509170, method2);
                                }
                                c = (char) method2.invoke(null, objects);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            other[state.position] = c;
                        }
                        // Chains the output, so each char depends on the one decoded before it;
                        // the first uses the null char, and reordering positions changes every
                        // later result.
                        previous = other[state.position];
                        // Advances the decode state's position.
                        try {
                            Object[] objects = new Object[2];
                            objects[1] = state;
                            objects[0] = state;
                            // Nothing else in this loop changes state.position, so the loop ends
                            // only if this call moves it forward; the state object is passed as
                            // both arguments.
                            Method method3 = (Method) ReflectionCache.methodCache.get(1378882838);

                            if (method3 == null) {
                                int keyCode = TextUtils.indexOf("", '0', 0) + 1318;
                                int classLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 34;
                                float fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
                                Class<?> cls = (Class<?>) ReflectionCache.loadClass(keyCode, classLength, (char) (fraction > 0.0f ? 1 : fraction == 0.0f ? 0 : -1));
                                byte b2 = (byte) 0;
                                Object[] objs = new Object[1];
                                decodeMethodName((byte) 0, b2, (byte) b2, objs);
                                method3 = cls.getMethod((String) objs[0], new Class[] {Object.class, Object.class});
                                ReflectionCache.methodCache.put(1378882838, method3);
                            }
                            method3.invoke(null, objects);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                    }
                    newCa2 = other;
                }
                // Left-rotates by rotation places: with len 5, rotation 2 and offset 3, "abcde"
                // becomes "cdeab", since the first two chars move to the end.
                if (rotation > 0) {
                    char[] subject = new char[len];
                    System.arraycopy(newCa2, 0, subject, 0, len);
                    int offset = len - rotation;
                    System.arraycopy(subject, 0, newCa2, offset, rotation);
                    System.arraycopy(subject, rotation, newCa2, 0, offset);
                }
                // Reverses the whole array when param2 is true, so "cdeab" becomes "baedc".
                if (param2) {
                    char[] arr = new char[len];
                    state.position = 0;

                    while (state.position < len) {
                        arr[state.position] = newCa2[len - state.position - 1];
                        state.position++;
                    }
                    newCa2 = arr;
                }
                // Subtracts param1[2] from every char, for example 'd' (100) minus 3 gives 'a'
                // (97); char arithmetic wraps modulo 65536 if a value goes below zero.
                if (limit > 0) {
                    state.position = 0;
                    int index3 = slotA + 97;
                    slotB = index3 % 128;
                    index3 %= 2;

                    while (state.position < len) {
                        newCa2[state.position] -= param1[2];
                        state.position++;
                    }
                }
                param3[0] = new String(newCa2);
                return;
            }
            // Reflection wraps a thrown exception in InvocationTargetException, so the wrapped
            // cause is rethrown when present, and otherwise the recorded error itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable t) {
            // sneakyThrow always throws, so this throw statement only satisfies the compiler and
            // lets checked exceptions leave without a throws clause.
            throw sneakyThrow(t);
        }
    }

    // Builds a method name for reflective lookup from tableBytes.
    private static void decodeMethodName(final byte param0, final int param1, final short param2, final Object[] param3) {
        // Builds last + 1 bytes: the first is 73 minus param1, and each later byte adds the next
        // tableBytes entry starting at index param0 * 3 + 4; with param2 at 2 that makes nine
        // bytes.
        int position = param0 * 3 + 4;
        int value = 73 - param1;
        byte[] arr = tableBytes;
        final int last = param2 * 4;
        final byte[] bytes = new byte[last + 1];
        int count;
        // With no table the start value is offset by the position and reading begins one entry
        // later.
        if (arr == null) {
            count = 0;
            value = position + value;
            position++;
        } else {
            count = 0;
        }
        while (true) {
            bytes[count] = (byte) value;
            if (count == last) {
                // The high-byte String constructor maps each byte to a char with a zero high byte,
                // so the name is read as Latin-1.
                param3[0] = new String(bytes, 0);
                return;
            }
            count++;
            value += arr[position];
            position++;
        }
    }

    /**
     * Resets the byte table and seed; it is package-visible, so a second call from elsewhere
     * resets them again.
     */
    static void initStatics() {
        tableBytes = new byte[]{};
        tableSeed = 147;
    }

    /**
     * Erasure turns the cast to T into no check at run time, so any Throwable, checked or not, is
     * thrown unchanged while the signature declares only RuntimeException.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
