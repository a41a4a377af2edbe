/*
 * Holds six string constants that the static initializer builds once, by passing each through
 * decode and interning the result, and then hands out through static getters. decode builds a
 * character table from keyChars and maps each entry and the seed through methods it finds by
 * reflection and caches in ReflectionCache. It then fills the output in reverse order from table
 * lookups minus a shift. decodeName builds the names of those reflected methods from keyBytes.
 * Each getter and decode step moves paired counters on modulo 128, and the parity of the new value
 * picks a branch.
 */
package com.pelvinex.android.vdca.app.analytics8;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;

import java.lang.reflect.Method;

public final class StringTable {
    /**
     * Source bytes for decodeName, assigned by initKeyBytes.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    /**
     * Input to the reflective int-to-int call in decode, whose result is subtracted from every
     * output character.
     */
    private static int seed;
    /**
     * Lookup table for decode; each entry is first mapped through a reflective char call, and
     * decoding indexes the mapped copy rather than this array.
     */
    private static char[] keyChars;
    /**
     * Select the decode mode; useByteKey is tested first, so it takes precedence when both are
     * set.
     */
    private static boolean useCharKey;
    private static boolean useByteKey;
    /**
     * Moving values updated by decode, each kept in 0..127 by the modulo 128 taken after adding a
     * constant.
     */
    private static int counterA;
    private static int counterB;
    /**
     * Same scheme for the getters and the static initializer; stateB starts at 1, so the
     * initializer computes 1 + 99 = 100, stores 100 in stateA and, 100 being even, carries on.
     */
    private static int stateA;
    private static int stateB;
    /**
     * Set once in the static initializer and returned by the getters; being final, they cannot
     * change after class loading.
     */
    private static final String labelA;
    private static final String labelE;
    private static final String labelD;
    private static final String labelB4;
    private static final String labelC;
    private static final String labelH;

    static {
        initKeyBytes();
        counterA = 0;
        counterB = 1;
        stateA = 0;
        stateB = 1;
        // initTable must run before the decode calls below, because decode reads the keyChars,
        // seed and mode flags it sets. With both flags false, decode would fall through to the
        // codes branch with a null array.
        initTable();
        // Color.rgb(0, 0, 0) returns opaque black, 0xFF000000 or -16777216, so this offset is 127;
        // the other offsets add platform results to 127 in the same way.
        int offset = Color.rgb(0, 0, 0) + 16777343;
        Object[] out = new Object[1];
        decode(null, "", null, offset, out);
        // intern returns the pooled canonical instance, so equal label strings share one object.
        labelA = ((String) out[0]).intern();
        int offset1 = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 127;
        Object[] out1 = new Object[1];
        decode(null, "", null, offset1, out1);
        labelE = ((String) out1[0]).intern();
        ViewConfiguration.getFadingEdgeLength();
        int offset2 = View.MeasureSpec.makeMeasureSpec(0, 0) + 127;
        Object[] out2 = new Object[1];
        decode(null, "", null, offset2, out2);
        labelD = ((String) out2[0]).intern();
        int offset3 = View.resolveSize(0, 0) + 127;
        Object[] out3 = new Object[1];
        decode(null, "", null, offset3, out3);
        labelB4 = ((String) out3[0]).intern();
        int offset4 = 127 - View.resolveSize(0, 0);
        Object[] out4 = new Object[1];
        decode(null, "", null, offset4, out4);
        labelC = ((String) out4[0]).intern();
        int offset5 = Gravity.getAbsoluteGravity(0, 0) + 127;
        Object[] out5 = new Object[1];
        decode(null, "", null, offset5, out5);
        labelH = ((String) out5[0]).intern();
        int next = stateB + 99;
        stateA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * Ignores index, length and flags and passes only args, which resolveLabelB4 does not read
     * either; when it returns, the result is labelB4.
     */
    public static Object resolveFromArray(Object[] args, int index, int length, int flags) {
        return resolveLabelB4(args);
    }

    /**
     * Sets stateA from stateB before returning labelA; with stateB at 1 the sum is 92, which is
     * even, so the return is reached.
     */
    public static final String getLabelA() {
        int zero = 2 % 2;
        int next = stateB + 91;
        stateA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return labelA;
    }

    /**
     * Sets stateB to (stateA + 119) % 128 before returning labelE; getLabelD and getLabelH follow
     * the same pattern with 113 and 99.
     */
    public static final String getLabelE() {
        int zero = 2 % 2;
        int next = stateA + 119;
        stateB = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return labelE;
    }

    public static final String getLabelD() {
        int zero = 2 % 2;
        int next = stateA + 113;
        stateB = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return labelD;
    }

    /**
     * Sets stateB to (stateA + 33) % 128 and reads labelB4 before the parity test.
     */
    private static Object resolveLabelB4(Object[] args) {
        int zero = 2 % 2;
        int next = stateA + 33;
        stateB = next % 128;
        int parity = next % 2;
        String label = labelB4;
        if (parity == 0) {
            int fail = 22 / 0;
        }
        return label;
    }

    /**
     * Updates state twice: stateA becomes (stateB + 75) % 128, then stateB becomes that value plus
     * 29, modulo 128, and the parity of each sum is tested in turn.
     */
    public static final String getLabelC() {
        int zero = 2 % 2;
        int next = stateB + 75;
        int state = next % 128;
        stateA = state;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        String label = labelC;
        state += 29;
        stateB = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return label;
    }

    public static final String getLabelH() {
        int zero = 2 % 2;
        int next = stateA + 99;
        stateB = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return labelH;
    }

    /**
     * Decodes an obfuscated string by looking its characters up in the key table,
     * walking the input from its end to its start.
     */
    private static void decode(int[] codes, String text, String chars, int offset, Object[] out) {
        try {
            Object input = text;
            int zero = 2 % 2;
            // chars is converted only when non-null; the char mode reads charInput, so that mode
            // needs a non-null chars argument.
            char[] charInput = (char[]) (chars != null ? chars.toCharArray() : chars);
            // A non-null text replaces input with its encoded bytes, which the byte mode reads; an
            // empty text returns an empty result before any conversion.
            if (text != null) {
                int next = counterA + 115;
                counterB = next % 128;
                int parity = next % 2;
                if ("".equals(text)) { out[0] = ""; return; }
                input = text.getBytes("");
            }
            // A null text leaves input null, so byteInput is null as well.
            byte[] byteInput = (byte[]) input;
            // range carries the current output index and the length, and each output loop also
            // passes it to a reflective call.
            IndexRange range = new IndexRange();
            char[] table = keyChars;
            Throwable error;
            // Any reflective failure breaks out of this labeled block with error set, and the code
            // after the block rethrows it; each successful path returns from inside.
            decoding: {
                // A null table skips the mapping step, and the raw keyChars are indexed directly.
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    int pos = 0;
                    while (pos < length) {
                        int next = counterB + 95;
                        counterA = next % 128;
                        if (next % 2 != 0) {
                            char original = table[pos];
                            char charValue;
                            try {
                                Object[] callArgs = {(int) original};
                                // Methods are cached in ReflectionCache.methods under a fixed
                                // integer key. The first call loads the class, builds the name
                                // with decodeName and stores the Method, and later calls reuse it.
                                Object method = ReflectionCache.methods.get(844744935);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0)
                                            + 1571, Color.blue(0) + 36,
                                            (char) (Gravity.getAbsoluteGravity(0, 0) + 2973));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methods.put(844744935, method);
                                }
                                // The receiver is null, so the method is static; its result is
                                // unboxed as a Character into the mapped table.
                                charValue = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e1) {
                                error = e1;
                                break decoding;
                            }
                            mapped[pos] = charValue;
                            pos = 0;
                            continue;
                        }
                        char original = table[pos];
                        char charValue;
                        try {
                            Object[] callArgs = {(int) original};
                            Object method = ReflectionCache.methods.get(844744935);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(Color.rgb(0, 0, 0) + 16778786,
                                        AndroidCharacter.getMirror('0') - 12,
                                        (char) ((android.os.Process.myPid() >> 22) + 2973));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(844744935, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e1) {
                            error = e1;
                            break decoding;
                        }
                        mapped[pos] = charValue;
                        pos++;
                    }
                    // From here on decode uses the mapped copy, so keyChars keeps the contents
                    // initTable gave it.
                    table = mapped;
                }
                // shift comes from one reflective int-to-int call on seed per decode and is
                // subtracted from each output character.
                int seedValue = seed;
                int shift;
                try {
                    Object[] callArgs = {seedValue};
                    Object method = ReflectionCache.methods.get(843897544);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(1641 - TextUtils.getCapsMode("", 0, 0),
                                ImageFormat.getBitsPerPixel(0) + 36, (char) (499 - TextUtils.indexOf("", '0', 0)));
                        // decodeName gets first = 1 here and 0 at the other call sites, which
                        // changes its starting value, so this method name differs from the one
                        // used for char mapping.
                        byte first = (byte) 1;
                        byte second = (byte) (first - 1);
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methods.put(843897544, method);
                    }
                    shift = (Integer) ((Method) method).invoke(null, callArgs);
                } catch (Throwable e1) {
                    error = e1;
                    break decoding;
                }
                // Byte mode produces one output character per input byte.
                if (useByteKey) {
                    int next = counterA + 69;
                    counterB = next % 128;
                    char[] result;
                    // An even counter sum starts at index 1 and leaves result[0] as the zero char;
                    // an odd sum starts at 0.
                    if (next % 2 == 0) {
                        range.length = byteInput.length;
                        result = new char[range.length];
                        range.index = 1;
                    } else {
                        range.length = byteInput.length;
                        result = new char[range.length];
                        range.index = 0;
                    }
                    while (range.index < range.length) {
                        int step = counterB + 67;
                        counterA = step % 128;
                        int parity = step % 2;
                        // The output is reversed and shifted: for length 3, result[0] reads the
                        // last input byte and result[2] the first. Each byte is used as a table
                        // index after adding offset, and the looked-up value is then reduced by
                        // shift.
                        result[range.index] = (char) (table[byteInput[range.length - 1 - range.index] + offset] - shift);
                        try {
                            // range is passed as both arguments. The loop never increments
                            // range.index itself, so it can end only through the effect of this
                            // call on range.
                            Object[] callArgs = new Object[2];
                            callArgs[1] = range;
                            callArgs[0] = range;
                            Object method = ReflectionCache.methods.get(-1148378032);
                            if (method == null) {
                                int classId = Color.blue(0) + 69;
                                float maxVolume = AudioTrack.getMaxVolume();
                                method = ((Class) ReflectionCache.loadClass(classId,
                                        (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 33,
                                        (char) (52707 - TextUtils.indexOf("", "", 0, 0))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methods.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e1) {
                            error = e1;
                            break decoding;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                // Char mode takes the same reversed walk over charInput but subtracts offset from
                // each character before indexing the table.
                if (StringTable.useCharKey) {
                    range.length = charInput.length;
                    char[] result = new char[range.length];
                    range.index = 0;
                    while (range.index < range.length) {
                        result[range.index] = (char) (table[charInput[range.length - 1 - range.index] - offset] - shift);
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = range;
                            callArgs[0] = range;
                            Object method = ReflectionCache.methods.get(-1148378032);
                            if (method == null) {
                                int classId = 69 - (ViewConfiguration.getLongPressTimeout() >> 16);
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                method = ((Class) ReflectionCache.loadClass(classId,
                                        35 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                        (char) (52707 - (ViewConfiguration.getJumpTapTimeout() >> 16))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methods.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e1) {
                            error = e1;
                            break decoding;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                // Used when neither flag is set: the codes array is walked in the same way, and
                // this loop advances range.index itself.
                int pos = 0;
                range.length = codes.length;
                char[] result = new char[range.length];
                while (true) {
                    range.index = pos;
                    if (range.index >= range.length) {
                        break;
                    }
                    result[range.index] = (char) (table[codes[range.length - 1 - range.index] - offset] - shift);
                    pos = range.index + 1;
                }
                String decoded = new String(result);
                int next = counterA + 87;
                counterB = next % 128;
                if (next % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                out[0] = decoded;
                return;
            }
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // so the cause is thrown when present and error itself otherwise.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets the inputs that decode reads; with both flags true, decode takes the byte branch
     * because useByteKey is tested first.
     */
    static void initTable() {
        keyChars = new char[]{};
        seed = 1445548259;
        useCharKey = true;
        useByteKey = true;
    }

    /**
     * Passes the current time as flags, but resolveFromArray ignores it, so the result does not
     * depend on the time.
     */
    public static final String getLabelB4() {
        return (String) resolveFromArray(new Object[0], 1397719513, -1397719513, (int) System.currentTimeMillis());
    }

    /**
     * Must run before decodeName is first used; the static initializer calls it before anything
     * else.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 104;
    }

    /**
     * Builds a reflective member name from the key bytes.
     */
    private static void decodeName(short valueSeed, int lengthSeed, short indexSeed, Object[] out) {
        // The arguments scale the length, start value and start index. Every caller here passes 0
        // for the last two, so length is 1 - 0 * 4 = 1 and index starts at 3.
        int length = 1 - lengthSeed * 4;
        byte[] source = keyBytes;
        int value = 121 - valueSeed * 54;
        int index = 3 - indexSeed * 3;
        byte[] result = new byte[length];
        int pos;
        if (source == null) {
            value = -value + index;
            pos = 0;
        } else {
            pos = 0;
        }
        // Each pass writes value and stops once pos reaches length; with length 1 the loop returns
        // after one byte and never reads source.
        while (true) {
            result[pos] = (byte) value;
            index++;
            if (++pos == length) {
                // The String(byte[], int) constructor sets the high byte of each char to the
                // second argument, here 0, so each byte becomes one char without a charset.
                out[0] = new String(result, 0);
                return;
            }
            // For longer names, each next byte is the previous value minus source[index], with
            // index advanced first, so the first byte read is source[4] when index starts at 3.
            value = -source[index] + value;
        }
    }

    /**
     * Casting to the inferred unchecked type T lets a checked Throwable escape without a
     * declaration. The method never returns normally, and its RuntimeException return type lets
     * callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
