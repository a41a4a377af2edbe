/*
 * Runs a mod-10 checksum over a string after removing the matches of a pattern that decrypt
 * produces. decrypt turns a char array into text in two-char blocks over sixteen rounds, calling
 * methods it loads reflectively through ReflectionCache and caches by integer key, with decodeName
 * supplying one member name. The static counter and offset fields are read and rewritten modulo
 * 128 on each public call, and their parity picks which of two branches runs, so some outcomes
 * depend on earlier calls. Failures inside decrypt surface unchecked through rethrowUnchecked.
 */
package com.pelvinex.android.vdca.app.validation;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;

/**
 * Holds only static members; the static block must finish before any method runs, since decrypt
 * reads the key fields it sets.
 */
public final class LuhnChecker {
    /**
     * Byte table from which decodeName reads successive entries; initNameTable assigns it in the
     * static block.
     */
    private static byte[] nameBytes = null;
    private static int nameKey = 0;
    /**
     * decryptCounter and decryptOffset are touched only inside decrypt, apart from the counter and
     * offset used by the public methods.
     */
    private static int decryptCounter;
    private static int decryptOffset;
    /**
     * counter and offset are shared by stripNonDigits and isLuhnValid; each update adds a constant
     * to a non-negative value and reduces modulo 128, keeping both in 0..127.
     */
    private static int counter;
    private static int offset;
    /**
     * These four keys feed the two half-steps of each decrypt round: each shift key is XORed with
     * a long constant and narrowed to char, and each offset key is passed to the reflective mixing
     * call.
     */
    private static char secondShiftKey;
    private static char secondOffsetKey;
    private static char firstShiftKey;
    private static char firstOffsetKey;

    static {
        // initNameTable runs first so that nameBytes is in place before any decrypt call can reach
        // decodeName.
        initNameTable();
        decryptCounter = 0;
        decryptOffset = 1;
        counter = 0;
        offset = 1;
        secondShiftKey = '\u4802';
        secondOffsetKey = '\uebe7';
        firstShiftKey = '\u13f5';
        firstOffsetKey = '\u689e';
    }

    /**
     * Returns null for null input; otherwise replaceAll removes every match of the text that
     * decrypt yields, treated as a regular expression, and intern supplies its canonical String
     * instance.
     */
    public static String stripNonDigits(String str) {
        int i = 2 % 2;
        int i2 = offset;
        int i3 = i2 + 115;
        counter = i3 % 128;
        int i4 = i3 % 2;
        if (str != null) {
            int i5 = i2 + 87;
            counter = i5 % 128;
            Object pattern;
            // Both branches pass decrypt the same encoded argument and differ only in the length
            // value they compute from ViewConfiguration.getTapTimeout.
            if (i5 % 2 != 0) {
                int length = 2 % (ViewConfiguration.getTapTimeout() >>> 84);
                Object[] result = new Object[1];
                decrypt("", length, result);
                pattern = result[0];
            } else {
                int length = 2 - (ViewConfiguration.getTapTimeout() >> 16);
                Object[] result = new Object[1];
                decrypt("", length, result);
                pattern = result[0];
            }
            return str.replaceAll(((String) pattern).intern(), "");
        }
        return null;
    }

    /**
     * After stripping, a string passes with at least 13 chars and at most 16 or 111, the bound
     * chosen by the parity of counter plus 49. From the rightmost digit, weights alternate 1, 2,
     * 1, 2; a product's two decimal digits are summed, so 7 at weight 2 gives 14 and adds 1 + 4 =
     * 5. The string is accepted when the total is a multiple of 10.
     */
    public static boolean isLuhnValid(String str) {
        int i = 2 % 2;
        int i2 = offset + 5;
        counter = i2 % 128;
        int i3 = i2 % 2;
        String stripNonDigits = stripNonDigits(str);
        // For null input the answer is the parity of offset plus 109, so it follows shared state
        // rather than the input.
        if (stripNonDigits == null) {
            int i5 = offset + 109;
            counter = i5 % 128;
            return i5 % 2 != 0;
        }
        // Strings shorter than 13 chars fall through to false.
        if (stripNonDigits.length() >= 13) {
            int i6 = counter + 49;
            offset = i6 % 128;
            if (i6 % 2 == 0 ? stripNonDigits.length() <= 111 : stripNonDigits.length() <= 16) {
                // length walks backward from the last char; i7 accumulates the sum and i8 holds
                // the current weight, starting at 1 for the rightmost digit.
                int length = stripNonDigits.length() - 1;
                int i7 = 0;
                int i8 = 1;
                for (; length >= 0; length--) {
                    int i9 = offset + 31;
                    counter = i9 % 128;
                    int product;
                    weighted: {
                        if (i9 % 2 != 0) {
                            product = Integer.parseInt(stripNonDigits.substring(length, length)) * i8;
                            if (i8 != 2) {
                                i8 = 2;
                                break weighted;
                            }
                        } else {
                            // Integer.parseInt throws NumberFormatException if the removal step
                            // left a non-digit char in the string.
                            product = Integer.parseInt(stripNonDigits.substring(length, length + 1)) * i8;
                            // After a weight-1 digit the weight becomes 2 and the reset below is
                            // skipped; after a weight-2 digit control falls through and sets it
                            // back to 1.
                            if (i8 != 2) {
                                i8 = 2;
                                break weighted;
                            }
                        }
                        int i12 = offset + 65;
                        counter = i12 % 128;
                        int i10 = i12 % 2;
                        i8 = 1;
                    }
                    // A product is at most 18, so product / 10 is 0 or 1 and this adds its digit
                    // sum; for 18 that is 1 + 8 = 9.
                    i7 += product / 10 + product % 10;
                }
                if (i7 % 10 == 0) {
                    int i13 = offset + 87;
                    counter = i13 % 128;
                    if (i13 % 2 != 0) {
                        int i14 = 55 / 0;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    // Decrypts an obfuscated string in blocks of two characters and stores the first length chars in result[0].
    private static void decrypt(String encoded, int length, Object[] result) {
        // Input equal to the empty literal returns at once with result[0] set to it, before any
        // key setup or reflective lookup.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int i = 2 % 2;
            Object source;
            // A null encoded string leaves chars null; chars.length then throws
            // NullPointerException, which the outer catch rethrows.
            if (encoded != null) {
                source = encoded.toCharArray();
                int i2 = decryptOffset + 65;
                decryptCounter = i2 % 128;
                int i3 = i2 % 2;
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            Position2 position = new Position2();
            char[] decoded = new char[chars.length];
            position.index = 0;
            char[] block = new char[2];
            // Chars are taken in pairs, so an odd count makes the second read run past the end and
            // throw ArrayIndexOutOfBoundsException; position.index is changed only by the
            // reflective call after each block, and the loop relies on it to finish.
            while (position.index < chars.length) {
                int i2 = decryptCounter + 53;
                decryptOffset = i2 % 128;
                int i3 = i2 % 2;
                block[0] = chars[position.index];
                block[1] = chars[position.index + 1];
                // Each block goes through 16 rounds; sum starts at 58224 and drops by 40503 per
                // round, and each round rewrites block[1] from block[0], then block[0] from the
                // new block[1].
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable error;
                    failed: {
                        if (round < 16) {
                            char right = block[1];
                            char left = block[0];
                            // By operator precedence this is (left + sum) ^ ((left << 4) + k),
                            // where k is firstShiftKey XORed with the long constant and narrowed
                            // to char.
                            int mixed = left + sum ^ (left << 4) + (char) (int) (firstShiftKey ^ 0xd8f775ed9f111d2L);
                            int shifted = left >>> 5;
                            char key = firstOffsetKey;
                            char charValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) key;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) right;
                                // The four-int mixing method is looked up once, stored in
                                // methodCache under this key and reused by the second half-step.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classStart = KeyEvent.keyCodeFromString("") + 103;
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    method = ((Class) ReflectionCache.loadClass(classStart,
                                            (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
                                            + 34,
                                            (char) ((packedPositionForChild < 0L ? -1
                                            : packedPositionForChild == 0L ? 0 : 1) + 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                // invoke returns a boxed Character that is unboxed here; a
                                // reflective failure is kept in error and leaves the round loop
                                // through the labeled break.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                error = e1;
                                break failed;
                            }
                            block[1] = charValue;
                            char leftValue = block[0];
                            // Same mixing as the first half-step, now on the new right value with
                            // secondShiftKey and secondOffsetKey, and the old left value as first
                            // argument.
                            int mixedRight = charValue + sum ^ (charValue << 4) + (char) (int) (secondShiftKey ^ 0xd8f775ed9f111d2L);
                            int shiftedRight = charValue >>> 5;
                            char secondKey = secondOffsetKey;
                            char charValue1;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) secondKey;
                                args[2] = shiftedRight;
                                args[1] = mixedRight;
                                args[0] = (int) leftValue;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(Drawable.resolveOpacity(0, 0) + 103,
                                            35 - TextUtils.indexOf("", "", 0, 0),
                                            (char) (MotionEvent.axisFromString("") + 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                charValue1 = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                error = e1;
                                break failed;
                            }
                            block[0] = charValue1;
                            // The continue restarts the round loop; only when round reaches 16
                            // does control drop to storing the block.
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // The finished pair is written back at the same positions it was read
                        // from.
                        decoded[position.index] = block[0];
                        decoded[position.index + 1] = block[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            // The advancing method takes the Position2 as both arguments and is
                            // cached under its own key; its name comes from decodeName rather than
                            // a literal.
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                Class loaded = (Class) ReflectionCache.loadClass(1143 - Color.red(0),
                                        Color.argb(0, 0, 0, 0) + 35, (char) (TextUtils.indexOf("", '0') + 24943));
                                byte lengthByte = (byte) 0;
                                byte seedByte = (byte) lengthByte;
                                Object[] name = new Object[1];
                                decodeName(lengthByte, seedByte, (byte) (seedByte - 1), name);
                                method = loaded.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // break leaves the round loop for the next block, so the code after
                            // the labeled block runs only when a step failed.
                            break;
                        } catch (Throwable e1) {
                            error = e1;
                        }
                    }
                    // Reflective failures arrive wrapped, so the underlying cause is rethrown when
                    // present, otherwise the caught throwable itself.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
            // Only the first length chars are kept; a negative length or one above the decoded
            // size makes the String constructor throw IndexOutOfBoundsException.
            result[0] = new String(decoded, 0, length);
        } catch (Throwable undeclared) {
            // rethrowUnchecked never returns; the throw keyword here only tells Java that this
            // path ends.
            throw rethrowUnchecked(undeclared);
        }
    }

    // Decodes a reflective member name from the name table and stores it in result[0].
    private static void decodeName(byte lengthKey, byte seed, byte position, Object[] result) {
        // The name length is 1 - 4 * lengthKey, so lengthKey 0 gives one byte and the loop returns
        // before reading the table, while a positive lengthKey gives a negative size and array
        // creation throws NegativeArraySizeException.
        int index = position + 4;
        int length = 1 - lengthKey * 4;
        int value = seed * 2 + 114;
        byte[] table = nameBytes;
        byte[] decoded = new byte[length];
        int count;
        // With no table the starting value also takes the index; otherwise it starts from the seed
        // alone.
        if (table == null) {
            value += index;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            index++;
            int next = count + 1;
            // Each later byte adds the next table entry to the previous value, reading one index
            // past the last one used.
            decoded[count] = (byte) value;
            if (next == length) {
                // The String(byte[], int) constructor uses 0 as the high byte, so each byte
                // becomes one char in 0..255.
                result[0] = new String(decoded, 0);
                return;
            }
            value = table[index] + value;
            count = next;
        }
    }

    /**
     * Package-private and run from the static block; calling it again resets the table and nameKey
     * to the same values.
     */
    static void initNameTable() {
        nameBytes = new byte[]{};
        nameKey = 30;
    }

    /**
     * Erasure lets the checked throwable pass as T, so callers need no throws clause; the method
     * always throws and never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
