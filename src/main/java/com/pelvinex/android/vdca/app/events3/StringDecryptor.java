/*
 * Builds four string constants once, in the static initializer, by running decode, and hands them
 * out through static getters. decode maps each character of the shared cipherChars table through a
 * method looked up by reflection and cached in ReflectionCache.methodCache. It then copies a slice
 * and combines each character with the previously decoded one, using one of two reflected methods
 * chosen per position by a mask. After that it can rotate, reverse and shift the slice. decodeName
 * builds the reflected method names from nameBytes, so both tables must be set before the first
 * decode, as the initializer arranges. The parity counters are shared mutable statics that decode
 * and the getters rewrite on each call.
 */
package com.pelvinex.android.vdca.app.events3;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;

import java.lang.reflect.Method;

/**
 * Decrypts obfuscated strings so we can use them in the app.
 */
public final class StringDecryptor {

    /**
     * The byte table that decodeName walks to build reflected method names. It is filled by
     * initNameBytes.
     */
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    /**
     * The source characters that decode maps and slices. It is set by initCipherChars, and decode
     * never writes into it because mapping goes into a fresh array.
     */
    private static char[] cipherChars;
    // Counters that drive the branch checks below.
    private static int decodeParity;
    private static int decodeCounter;
    /**
     * accessParity is rewritten by every getter, and accessCounter only by the static initializer.
     * Both hold values reduced modulo 128, apart from the starting value of 1.
     */
    private static int accessParity;
    private static int accessCounter;
    /**
     * Each of these final constants is assigned exactly once in the static initializer, from a
     * decode result that is then interned.
     */
    private static final String key;
    private static final String appVersion;
    private static final String defaultKey;
    private static final String separator;

    static {
        // Both tables must exist before any decode call, because decode reads cipherChars and
        // decodeName reads nameBytes.
        initNameBytes();
        // The counters are reset here so that decode and the getters start from known values.
        decodeParity = 0;
        decodeCounter = 1;
        accessParity = 0;
        accessCounter = 1;
        initCipherChars();
        // Each constant gets its own params array and a one-slot result array, because decode
        // returns its string through result[0] rather than a return value.
        int[] keyParams = {};
        Object[] keyResult = new Object[1];
        // Only this call passes reverse as true, so only key has its decoded characters reversed.
        decode("", keyParams, true, keyResult);
        key = ((String) keyResult[0]).intern();
        int[] appVersionParams = {};
        Object[] appVersionResult = new Object[1];
        decode("", appVersionParams, false, appVersionResult);
        appVersion = ((String) appVersionResult[0]).intern();
        int[] defaultKeyParams = {};
        Object[] defaultKeyResult = new Object[1];
        decode("", defaultKeyParams, false, defaultKeyResult);
        defaultKey = ((String) defaultKeyResult[0]).intern();
        int[] separatorParams = {};
        Object[] separatorResult = new Object[1];
        decode("", separatorParams, false, separatorResult);
        separator = ((String) separatorResult[0]).intern();
        // accessParity is still 0 here, since decode does not touch it. check is therefore 123,
        // accessCounter becomes 123, and the odd remainder skips the throw. An even sum would make
        // class initialization fail.
        int check = accessParity + 123;
        accessCounter = check % 128;
        if (check % 2 == 0) {
            throw null;
        }
    }

    /**
     * Returns key. With accessCounter at 123, first is 194 and second is 210. Both are even, so
     * the null-dereference branch is skipped and accessParity ends at 82.
     */
    public static final String getAppName() {
        int i = 2 % 2;
        int counter = accessCounter;
        int first = counter + 71;
        accessParity = first % 128;
        int firstParity = first % 2;
        String value = key;
        int second = counter + 87;
        accessParity = second % 128;
        if (second % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return value;
    }

    /**
     * Returns appVersion. 123 + 57 = 180 is even, so firstParity is 0, the division by zero is not
     * reached, and accessParity ends at 52.
     */
    public static final String getAppVersion() {
        int i = 2 % 2;
        int first = accessCounter + 57;
        accessParity = first % 128;
        int firstParity = first % 2;
        String value = appVersion;
        if (firstParity != 0) {
            int unused = 17 / 0;
        }
        return value;
    }

    /**
     * Returns defaultKey. first is 132 and second is 210, which is even, so the division is
     * skipped and accessParity ends at 82.
     */
    public static final String getDefaultKey() {
        int i = 2 % 2;
        int counter = accessCounter;
        int first = counter + 9;
        accessParity = first % 128;
        int firstParity = first % 2;
        String value = defaultKey;
        int second = counter + 87;
        accessParity = second % 128;
        if (second % 2 != 0) {
            int unused = 80 / 0;
        }
        return value;
    }

    /**
     * Returns separator. 123 + 91 = 214 is even, so the throw is skipped and accessParity ends at
     * 86.
     */
    public static final String getSeparator() {
        int i = 2 % 2;
        int first = accessCounter + 91;
        accessParity = first % 128;
        if (first % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return separator;
    }

    /**
     * Decodes one string into result[0]. params holds offset, count, shift and rotation in that
     * order, and reverse asks for the final characters to be reversed. Any failure of a reflected
     * call is unwrapped to its cause and rethrown unchecked.
     */
    private static void decode(String input, int[] params, boolean reverse, Object[] result) {
        try {
            int i = 2 % 2;
            // An empty input returns before params is read, which is why empty params arrays are
            // accepted by the initializer's calls.
            if ("".equals(input)) { result[0] = ""; return; }
            // The input's bytes serve as a per-position mask for the combining loop. A null input
            // leaves the mask null, so that loop is skipped.
            byte[] mask = (byte[]) (input != null ? input.getBytes("") : input);
            DecodeState2 state = new DecodeState2();
            // params needs at least four entries. A shorter array throws
            // ArrayIndexOutOfBoundsException, which the outer catch rethrows.
            int offset = params[0];
            int count = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = cipherChars;
            Throwable failure;
            decoding: {
                if (source != null) {
                    int sourceLength = source.length;
                    char[] mapped = new char[sourceLength];
                    for (int index = 0; index < sourceLength; index++) {
                        char original = source[index];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            // The Method is looked up once, stored in methodCache under a fixed
                            // key, and reused whenever get returns it, so later calls skip the
                            // class load and the name decoding.
                            Object method = ReflectionCache.methodCache.get(-1806255874);
                            if (method == null) {
                                Class targetClass = (Class) ReflectionCache.loadClass(1820 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                        35 - View.MeasureSpec.getMode(0), (char) (-1 - TextUtils.indexOf("", '0')));
                                byte start = (byte) 0;
                                byte end = (byte) (start + 3);
                                Object[] nameResult = new Object[1];
                                decodeName(start, end, (byte) (end - 4), nameResult);
                                method = targetClass.getMethod((String) nameResult[0], int.class);
                                ReflectionCache.methodCache.put(-1806255874, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            // A failure abandons all remaining steps through the labeled break and
                            // reaches the rethrow after the block with failure set.
                            failure = e;
                            break decoding;
                        }
                        mapped[index] = charValue;
                    }
                    source = mapped;
                }
                // Exactly count characters starting at offset are copied. If offset + count goes
                // past the table length, arraycopy throws.
                char[] chars = new char[count];
                // previous starts at zero, so the first character is combined with '\0'.
                char previous = '\0';
                System.arraycopy(source, offset, chars, 0, count);
                if (mask != null) {
                    // Both branches create the same fresh output array and reset state.index to 0.
                    // The parity only changes decodeCounter.
                    int branch = decodeParity + 5;
                    decodeCounter = branch % 128;
                    char[] output;
                    if (branch % 2 == 0) {
                        output = new char[count];
                        state.index = 0;
                    } else {
                        output = new char[count];
                        state.index = 0;
                        previous = '\0';
                    }
                    while (state.index < count) {
                        int step = decodeCounter + 125;
                        decodeParity = step % 128;
                        // Both sides of the conditional make the same test. A mask byte of exactly
                        // 1 selects the first cached method, and any other byte selects the
                        // second. The mask must be at least count bytes long.
                        if (step % 2 != 0 ? mask[state.index] == 1 : mask[state.index] == 1) {
                            int position = state.index;
                            char current = chars[state.index];
                            char charValue;
                            try {
                                // Each combining call receives (current, previous), with the
                                // encoded character first.
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(189005489);
                                if (method == null) {
                                    Class targetClass = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0) + 1387,
                                            TextUtils.indexOf("", "") + 42,
                                            (char) (28911 - TextUtils.getTrimmedLength("")));
                                    byte start = (byte) 0;
                                    byte end = (byte) start;
                                    Object[] nameResult = new Object[1];
                                    decodeName(start, end, (byte) (end - 1), nameResult);
                                    method = targetClass.getMethod((String) nameResult[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(189005489, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            output[position] = charValue;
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
                                    int classOffset = 1386 - (ViewConfiguration.getTouchSlop() >> 8);
                                    float length = PointF.length(0.0F, 0.0F);
                                    Class targetClass = (Class) ReflectionCache.loadClass(classOffset, 42 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                            (char) (TextUtils.indexOf("", '0') + 28912));
                                    byte start = (byte) 0;
                                    byte end = (byte) (start + 1);
                                    Object[] nameResult = new Object[1];
                                    decodeName(start, end, (byte) -end, nameResult);
                                    method = targetClass.getMethod((String) nameResult[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            output[position] = charValue;
                        }
                        // previous takes the decoded character just produced, so each position
                        // depends on the decoded value before it, not the encoded one.
                        previous = output[state.index];
                        // This loop never increments state.index itself. It relies on the
                        // reflected call, which is given the same DecodeState2 as both arguments,
                        // to move the index forward.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(1378882838);
                            if (method == null) {
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                int classOffset = 1316
                                        - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                                int classLength = 33 - MotionEvent.axisFromString("");
                                float length = PointF.length(0.0F, 0.0F);
                                Class targetClass = (Class) ReflectionCache.loadClass(classOffset, classLength, (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                                byte end = (byte) nameBytes.length;
                                Object[] nameResult = new Object[1];
                                decodeName((byte) 0, end, (byte) (end - 5), nameResult);
                                method = targetClass.getMethod((String) nameResult[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                    }
                    chars = output;
                }
                // In the even branch the first rotation characters move to the end. For count 5
                // and rotation 2, "abcde" becomes "cdeab". rotation must not exceed count.
                if (rotation > 0) {
                    int branch = decodeCounter + 67;
                    decodeParity = branch % 128;
                    if (branch % 2 != 0) {
                        char[] copy = new char[count];
                        System.arraycopy(chars, 0, copy, 0, count);
                        System.arraycopy(copy, 1, chars, count % rotation, rotation);
                        System.arraycopy(copy, rotation, chars, 0, count >> rotation);
                    } else {
                        char[] copy = new char[count];
                        System.arraycopy(chars, 0, copy, 0, count);
                        int split = count - rotation;
                        System.arraycopy(copy, 0, chars, split, rotation);
                        System.arraycopy(copy, rotation, chars, 0, split);
                    }
                }
                // The characters are copied back to front into a new array, so "abc" becomes
                // "cba".
                if (reverse) {
                    char[] reversed = new char[count];
                    state.index = 0;
                    while (state.index < count) {
                        reversed[state.index] = chars[count - state.index - 1];
                        state.index++;
                        int branch = decodeParity + 89;
                        decodeCounter = branch % 128;
                        int parity = branch % 2;
                    }
                    chars = reversed;
                }
                // Subtracts params[2], which is the same value as shift, from characters; with
                // shift 4, 'e' becomes 'a'. An even branch sum starts at index 1 and leaves the
                // first character unchanged.
                if (shift > 0) {
                    int branch = decodeParity + 73;
                    decodeCounter = branch % 128;
                    int next = branch % 2 == 0 ? 1 : 0;
                    while (true) {
                        state.index = next;
                        if (state.index >= count) {
                            break;
                        }
                        int step = decodeParity + 111;
                        decodeCounter = step % 128;
                        if (step % 2 == 0) {
                            chars[state.index] = (char) (chars[state.index] - params[2]);
                            next = state.index;
                            continue;
                        }
                        chars[state.index] = (char) (chars[state.index] - params[2]);
                        next = state.index + 1;
                    }
                }
                result[0] = new String(chars);
                return;
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause is thrown when present to surface the original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Lets checked exceptions, such as one from getBytes, escape a method that declares
            // none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Installs the source table that decode maps and slices. It must run before the first decode
     * call.
     */
    static void initCipherChars() {
        cipherChars = new char[]{};
    }

    /**
     * Builds a name whose first byte is offset + 69. Each later byte adds the next table entry,
     * starting at index start + 5. The length is 1 - 2 * base, so base 0, as every call here
     * passes, gives a one-byte name and reads no table entry. If nameBytes is null, the first byte
     * is size + start + 4 instead. Bytes become chars through String(byte[], int) with a high byte
     * of 0.
     */
    private static void decodeName(short base, byte offset, int start, Object[] result) {
        int position = start + 4;
        int value = offset + 69;
        int size = 1 - base * 2;
        byte[] table = nameBytes;
        byte[] out = new byte[size];
        int index;
        if (table == null) {
            value = size + position;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            out[index] = (byte) value;
            if (next == size) {
                result[0] = new String(out, 0);
                return;
            }
            position++;
            value += table[position];
            index = next;
        }
    }

    /**
     * Fills the table that decodeName walks and sets nameSeed. The static initializer calls it
     * before anything else.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 191;
    }

    /**
     * The cast to T is erased, so the throwable is rethrown unchanged while the compiler treats it
     * as unchecked. The RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
