/*
 * Validates a string against a regular expression that decrypt builds at call time, and returns a
 * fixed resource message on failure. decrypt maps a reversed sequence of bytes, chars or ints
 * through a char table, after first converting that table and a key with methods it loads
 * reflectively and caches in ReflectionCache.methodCache; decodeName supplies their member names.
 * The static counter and offset fields are shared by validate, matches and getErrorMessage, change
 * on each call and select branches by parity. Errors inside decrypt are rethrown unchecked.
 */
package com.pelvinex.android.vdca.app.validation;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * The static block must run before decrypt, which reads charTable, charKey and the mode flags it
 * sets.
 */
public final class MaidenNameValidator implements Validator {
    /**
     * Bytes that decodeName subtracts from its running value; initNameTable sets this to an empty
     * array.
     */
    private static byte[] nameBytes = null;
    /**
     * Its low bit, 167 & 1 = 1 after initNameTable, seeds the name of the table-conversion method.
     */
    private static int nameKey;
    /**
     * decryptCounter and decryptOffset are used only inside decrypt, apart from counter and
     * offset.
     */
    private static int decryptCounter;
    private static int decryptOffset;
    /**
     * counter and offset are shared by the three public methods; each update adds a constant and
     * reduces modulo 128.
     */
    private static int counter;
    private static int offset;
    /**
     * Table that decrypt converts entry by entry and then indexes with shifted codes.
     */
    private static char[] charTable;
    /**
     * Passed through a reflective int method to give keyValue, which decrypt combines with each
     * looked-up table char.
     */
    private static int charKey;
    /**
     * decodeBytes is tested first and is set true only here, so decrypt takes the byte path; the
     * chars and int paths are reached only when decodeBytes is false.
     */
    private static boolean decodeChars;
    private static boolean decodeBytes;

    static {
        nameKey = 0;
        initNameTable();
        decryptCounter = 0;
        decryptOffset = 1;
        counter = 0;
        offset = 1;
        charTable = new char[]{};
        charKey = 1445548197;
        decodeChars = true;
        decodeBytes = true;
    }

    @Override
    public boolean validate(Object obj, ValidationRule validationRule) {
        int i = 2 % 2;
        int i2 = counter + 83;
        offset = i2 % 128;
        int i3 = i2 % 2;
        // The cast throws ClassCastException for a non-String value.
        boolean matches = matches((String) obj, validationRule);
        int i4 = offset + 77;
        counter = i4 % 128;
        if (i4 % 2 != 0) {
            int i5 = 42 / 0;
        }
        return matches;
    }

    /**
     * Both branches pass decrypt the same encoded arguments with a shift of 94 or 127, chosen by
     * parity, since Color.alpha(0) is 0; String.matches requires the whole string to match, and a
     * null str throws NullPointerException.
     */
    public boolean matches(String str, ValidationRule validationRule) {
        int i = 2 % 2;
        int i2 = counter + 71;
        offset = i2 % 128;
        Object pattern;
        if (i2 % 2 == 0) {
            int shift = 94 << Color.alpha(0);
            Object[] result = new Object[1];
            decrypt(null, "", null, shift, result);
            pattern = result[0];
        } else {
            int shift = 127 - Color.alpha(0);
            Object[] result = new Object[1];
            decrypt(null, "", null, shift, result);
            pattern = result[0];
        }
        // intern supplies the canonical instance of the pattern text before String.matches
        // compiles it.
        return str.matches(((String) pattern).intern());
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule validationRule) {
        int i = 2 % 2;
        int i2 = offset + 99;
        counter = i2 % 128;
        if (i2 % 2 != 0) {
            context.getString(R.string.di_verify_identity_error_no_maiden_name);
            throw null;
        }
        // The same resource text is returned whatever the rule; the counter updates around it only
        // change shared state.
        String message = context.getString(R.string.di_verify_identity_error_no_maiden_name);
        int i3 = offset + 65;
        counter = i3 % 128;
        int i4 = i3 % 2;
        return message;
    }

    // Decodes an obfuscated string through the character table and stores it in result[0].
    private static void decrypt(int[] codes, String encodedBytes, String encodedChars, int shift, Object[] result) {
        try {
            int i = 2 % 2;
            // A null encodedChars leaves chars null, and only the chars path reads it.
            char[] chars = (char[]) (encodedChars != null ? encodedChars.toCharArray() : encodedChars);
            // An encodedBytes equal to the empty literal is returned at once, before the table or
            // key is prepared.
            if ("".equals(encodedBytes)) { result[0] = ""; return; }
            // A null encodedBytes leaves bytes null, so the byte path would throw
            // NullPointerException at bytes.length.
            byte[] bytes = (byte[]) (encodedBytes != null ? encodedBytes.getBytes("") : encodedBytes);
            IndexRange range = new IndexRange();
            char[] table = charTable;
            Throwable error;
            failed: {
                // Table entries pass one by one through the cached int-to-char method, and the
                // converted copy replaces table for every lookup below; a null charTable skips
                // this step.
                if (table != null) {
                    int length = table.length;
                    char[] decodedTable = new char[length];
                    int index = 0;
                    while (index < length) {
                        int i2 = decryptCounter + 17;
                        decryptOffset = i2 % 128;
                        if (i2 % 2 == 0) {
                            char entry = table[index];
                            char charValue;
                            try {
                                Object[] args = {(int) entry};
                                // The int-to-char method is loaded once, with its name from
                                // decodeName, and cached under this key; the other branch reads
                                // and writes the same entry.
                                Object method = ReflectionCache.methodCache.get(844744935);
                                if (method == null) {
                                    int classStart = 1570 - (KeyEvent.getMaxKeyCode() >> 16);
                                    int classLength = (ViewConfiguration.getPressedStateDuration() >> 16) + 36;
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    Class loaded = (Class) ReflectionCache.loadClass(classStart, classLength,
                                            (char) (2973
                                            - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)));
                                    byte seedByte = (byte) (nameKey & 1);
                                    byte lengthByte = (byte) (seedByte - 1);
                                    Object[] name = new Object[1];
                                    decodeName(seedByte, lengthByte, (byte) lengthByte, name);
                                    method = loaded.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(844744935, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                error = e1;
                                break failed;
                            }
                            decodedTable[index] = charValue;
                            continue;
                        }
                        char entry = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) entry};
                            Object method = ReflectionCache.methodCache.get(844744935);
                            if (method == null) {
                                Class loaded = (Class) ReflectionCache.loadClass(1570
                                        - (ViewConfiguration.getScrollBarSize() >> 8), 36 - View.MeasureSpec.getMode(0),
                                        (char) (2973 - View.MeasureSpec.getSize(0)));
                                byte seedByte = (byte) (nameKey & 1);
                                byte lengthByte = (byte) (seedByte - 1);
                                Object[] name = new Object[1];
                                decodeName(seedByte, lengthByte, (byte) lengthByte, name);
                                method = loaded.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(844744935, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            error = e1;
                            break failed;
                        }
                        decodedTable[index] = charValue;
                        index++;
                    }
                    table = decodedTable;
                }
                // charKey goes through a reflective int-to-int method cached under its own key,
                // giving keyValue for the lookups below.
                int key = charKey;
                int keyValue;
                try {
                    Object[] args = {key};
                    Object method = ReflectionCache.methodCache.get(843897544);
                    if (method == null) {
                        Class loaded = (Class) ReflectionCache.loadClass(KeyEvent.normalizeMetaState(0) + 1641,
                                TextUtils.getOffsetBefore("", 0) + 35, (char) (TextUtils.indexOf("", "", 0, 0) + 500));
                        byte seedByte = (byte) 0;
                        byte lengthByte = (byte) seedByte;
                        Object[] name = new Object[1];
                        decodeName(seedByte, lengthByte, (byte) lengthByte, name);
                        method = loaded.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(843897544, method);
                    }
                    keyValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e1) {
                    error = e1;
                    break failed;
                }
                if (decodeBytes) {
                    int i2 = decryptCounter + 39;
                    decryptOffset = i2 % 128;
                    int i3 = i2 % 2;
                    // The byte path reads from last to first: for three bytes, output index 0 uses
                    // bytes[2] and index 2 uses bytes[0]. Each char is table[byte + shift] minus
                    // keyValue, so byte 5 with shift 94 reads table[99]; an index outside table
                    // throws ArrayIndexOutOfBoundsException.
                    range.length = bytes.length;
                    char[] decoded = new char[range.length];
                    range.index = 0;
                    // range.index is not changed in this loop body; the reflective call that
                    // receives range is relied on to advance it.
                    while (range.index < range.length) {
                        decoded[range.index] = (char) (table[bytes[range.length - 1 - range.index] + shift] - keyValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object method = ReflectionCache.methodCache.get(-1148378032);
                            if (method == null) {
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                float maxVolume = AudioTrack.getMaxVolume();
                                method = ((Class) ReflectionCache.loadClass((elapsedCpuTime < 0L ? -1
                                        : elapsedCpuTime == 0L ? 0 : 1) + 68,
                                        35 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                        (char) (52707 - (ViewConfiguration.getScrollBarFadeDuration() >> 16))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            error = e1;
                            break failed;
                        }
                    }
                    // The result holds bytes.length chars, and returning here keeps the other
                    // paths from running.
                    result[0] = new String(decoded);
                    return;
                }
                if (decodeChars) {
                    // The chars path also reads in reverse; in its odd-parity branch each char is
                    // table[char - shift] minus keyValue.
                    range.length = chars.length;
                    char[] decoded = new char[range.length];
                    range.index = 0;
                    while (range.index < range.length) {
                        int i2 = decryptCounter + 13;
                        decryptOffset = i2 % 128;
                        if (i2 % 2 == 0) {
                            decoded[range.index] = (char) (table[chars[(range.length >>> 1) + range.index] >>> shift] >>> keyValue);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    method = ((Class) ReflectionCache.loadClass(70
                                            - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                            35 - (currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1),
                                            (char) (52706 - TextUtils.lastIndexOf("", '0'))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                error = e1;
                                break failed;
                            }
                        } else {
                            decoded[range.index] = (char) (table[chars[range.length - 1 - range.index] - shift] - keyValue);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass((android.os.Process.myPid() >> 22) + 69,
                                            33 - TextUtils.lastIndexOf("", '0', 0, 0),
                                            (char) (52707 - TextUtils.getOffsetBefore("", 0))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                error = e1;
                                break failed;
                            }
                        }
                    }
                    result[0] = new String(decoded);
                    return;
                }
                // The last path works over the int codes, again in reverse as table[code - shift]
                // minus keyValue; here range.index is advanced directly, and a null codes array
                // throws NullPointerException.
                range.length = codes.length;
                char[] decoded = new char[range.length];
                range.index = 0;
                while (range.index < range.length) {
                    decoded[range.index] = (char) (table[codes[range.length - 1 - range.index] - shift] - keyValue);
                    range.index++;
                    int i2 = decryptOffset + 97;
                    decryptCounter = i2 % 128;
                    if (i2 % 2 != 0) {
                        int i3 = 4 / 4;
                    }
                }
                result[0] = new String(decoded);
                return;
            }
            // Reached only through a labeled break from a failed reflective step; the wrapped
            // cause is rethrown when present, otherwise the caught throwable.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // rethrowUnchecked lets checked throwables leave without a throws clause; it never
            // returns.
            throw rethrowUnchecked(undeclared);
        }
    }

    // Decodes a reflective member name from the name table and stores it in result[0].
    private static void decodeName(int seed, int lengthKey, short position, Object[] result) {
        // Length is 1 - 4 * lengthKey; both calls in decrypt pass lengthKey 0, so they get
        // one-byte names and the table is never read.
        byte[] table = nameBytes;
        // The first byte is 54 * seed + 67, or with no table its negation plus the index; each
        // later byte subtracts the next table entry.
        int value = seed * 54 + 67;
        int length = 1 - lengthKey * 4;
        int index = position * 4 + 4;
        byte[] decoded = new byte[length];
        int count;
        if (table == null) {
            value = -value + index;
            index++;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            decoded[count] = (byte) value;
            if (++count == length) {
                // The String(byte[], int) constructor uses 0 as the high byte, so each byte
                // becomes one char in 0..255.
                result[0] = new String(decoded, 0);
                return;
            }
            value = -table[index] + value;
            index++;
        }
    }

    /**
     * Run from the static block after nameKey is set to 0; this sets the final nameKey of 167 that
     * decrypt reads.
     */
    static void initNameTable() {
        nameBytes = new byte[]{};
        nameKey = 167;
    }

    /**
     * Erasure lets any throwable pass as T unchecked; the method always throws.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
