/*
 * Accepts a numeric string when, after every occurrence of a short decoded text is removed,
 * CredentialValidator.isNumberInRange approves it against the rule; the error message formats the
 * rule's minimum and maximum into the enter-valid-range string. The decoded text comes from
 * decryptString, which reads pairs of ints as 64-bit blocks, runs sixteen Feistel rounds on each
 * with subkeys built from the codes table, and keeps the first length characters. Methods used in
 * key setup and the rounds are found by reflection once and cached in ReflectionCache.methodCache.
 * The counters are static and shared by every instance.
 */
package com.pelvinex.android.vdca.app.validation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.utils.CredentialValidator;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public final class RangeValidator2 implements Validator {
    private static byte[] scrambleKey = null;
    private static int scrambleSeed;
    private static int counterA;
    private static int counterB;
    private static int stateB;
    private static int stateD;
    /**
     * Source table for the subkeys; decryptString passes each entry through a reflective
     * int-to-int method and copies the converted table into the subkey array.
     */
    private static int[] codes;

    static {
        scrambleSeed = 0;
        initScramble();
        counterA = 0;
        counterB = 1;
        stateB = 0;
        stateD = 1;
        codes = new int[]{};
    }

    @Override
    public boolean validate(Object value, ValidationRule rule) {
        int ignored = 2 % 2;
        // From stateD 1, counter is 16 and stateB becomes 16, so the even path returns the check
        // result.
        int counter = stateD + 15;
        stateB = counter % 128;
        int parity = counter % 2;
        // A non-String value fails here with ClassCastException.
        String text = (String) value;
        if (parity != 0) {
            validateValue(text, rule);
            throw null;
        }
        return validateValue(text, rule);
    }

    public boolean validateValue(String value, ValidationRule rule) {
        int ignored = 2 % 2;
        // Both branches pass the same two ints and end with length 1: resolveOpacity returns its
        // argument when both are equal, so resolveOpacity(1, 1) is 1 and resolveOpacity(0, 0) + 1
        // is 1, keeping only the first decoded character.
        int counter = stateD + 29;
        stateB = counter % 128;
        Object decoded;
        if (counter % 2 != 0) {
            int[] encrypted = {-1279852551, 685655329};
            int length = Drawable.resolveOpacity(1, 1);
            Object[] result = new Object[1];
            decryptString(encrypted, length, result);
            decoded = result[0];
        } else {
            int[] encrypted = {-1279852551, 685655329};
            int length = Drawable.resolveOpacity(0, 0) + 1;
            Object[] result = new Object[1];
            decryptString(encrypted, length, result);
            decoded = result[0];
        }
        // The decoded text is stripped from the input before the range check
        return CredentialValidator.isNumberInRange(value.replace(((String) decoded).intern(), ""), rule);
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule rule) {
        int ignored = 2 % 2;
        int counter = stateD + 87;
        stateB = counter % 128;
        int parity = counter % 2;
        Resources resources = context.getResources();
        int enterValidRange = R.string.enter_valid_range;
        String message;
        if (parity != 0) {
            Object[] args = new Object[4];
            args[1] = Double.toString(rule.getMinValue());
            args[1] = Double.toString(rule.getMaxValue());
            message = resources.getString(enterValidRange, args);
        } else {
            // Bounds go through Double.toString, so a rule with minimum 1 and maximum 10 supplies
            // "1.0" and "10.0" as the two format arguments.
            message = resources.getString(enterValidRange, Double.toString(rule.getMinValue()),
                    Double.toString(rule.getMaxValue()));
        }
        return message;
    }

    // Decrypts an obfuscated string with a 16-round block cipher and stores it in result[0].
    private static void decryptString(int[] encrypted, int length, Object[] result) {
        try {
            // Empty input yields the empty string before any cipher setup or counter change.
            if (encrypted.length == 0) { result[0] = ""; return; }
            int ignored = 2 % 2;
            BlockCipher cipher = new BlockCipher();
            char[] block = new char[4];
            // Each int holds two 16-bit chars, so two ints decode to four chars; output holds them
            // all and is later cut to length.
            char[] output = new char[encrypted.length * 2];
            int[] keyTable = codes;
            Throwable error;
            // A reflection failure in key setup or in the rounds leaves this block with error set,
            // and error is then unwrapped and rethrown below.
            decrypt: {
                // This first conversion pass only fixes keyLength through keyTable.length; the
                // second pass below supplies the values copied into subkeys.
                if (keyTable != null) {
                    int counter = counterA;
                    int step = counter + 103;
                    counterB = step % 128;
                    int tableLength;
                    int[] converted;
                    int index;
                    if (step % 2 == 0) {
                        tableLength = keyTable.length;
                        converted = new int[tableLength];
                        index = 1;
                    } else {
                        tableLength = keyTable.length;
                        converted = new int[tableLength];
                        index = 0;
                    }
                    counter += 5;
                    counterB = counter % 128;
                    int parity = counter % 2;
                    for (; index < tableLength; index++) {
                        int entry = keyTable[index];
                        int intValue;
                        try {
                            Object[] args = {entry};
                            // The converting method is cached under 1145060368, shared by all
                            // three lookup sites, so whichever runs first resolves it and the
                            // others reuse it.
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                // The fade duration and fading edge length shifted right by 16 are
                                // 0, and myTid shifted by 22 is 0 for ids under 4,194,304, giving
                                // 865, 35 and the char 43571.
                                Class loaded = (Class) ReflectionCache.loadClass(865
                                        - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                        (ViewConfiguration.getFadingEdgeLength() >> 16) + 35,
                                        (char) ((android.os.Process.myTid() >> 22) + 43571));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeBytes(first, second, (byte) second, name);
                                // The lookup asks for a method taking one int, and invoke uses a
                                // null target, so it must be static.
                                method = loaded.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break decrypt;
                        }
                        converted[index] = intValue;
                    }
                    keyTable = converted;
                }
                int keyLength = keyTable.length;
                int[] subkeys = new int[keyLength];
                int[] table = codes;
                if (table != null) {
                    int step = counterA + 69;
                    counterB = step % 128;
                    int[] converted;
                    int index;
                    int tableLength;
                    if (step % 2 == 0) {
                        tableLength = table.length;
                        converted = new int[tableLength];
                        index = 1;
                    } else {
                        tableLength = table.length;
                        converted = new int[tableLength];
                        index = 0;
                    }
                    while (index < tableLength) {
                        int check = counterA + 25;
                        counterB = check % 128;
                        if (check % 2 == 0) {
                            int entry = table[index];
                            int intValue;
                            try {
                                Object[] args = {entry};
                                Object method = ReflectionCache.methodCache.get(1145060368);
                                if (method == null) {
                                    // indexOf and lastIndexOf on an empty string return -1, giving
                                    // 865 and 35; thread priorities run from -20 to 19, so
                                    // priority + 20 shifted by 6 is 0 and the char is 43571,
                                    // matching the other sites.
                                    Class loaded = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0)
                                            + 866, TextUtils.lastIndexOf("", '0') + 36,
                                            (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 43571));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeBytes(first, second, (byte) second, name);
                                    method = loaded.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(1145060368, method);
                                }
                                intValue = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break decrypt;
                            }
                            converted[index] = intValue;
                        } else {
                            int entry = table[index];
                            int intValue;
                            try {
                                Object[] args = {entry};
                                Object method = ReflectionCache.methodCache.get(1145060368);
                                if (method == null) {
                                    // Edge slop shifted by 16 and window touch slop shifted by 8
                                    // are 0 for small values, giving 865 and 35; the zoom timeout
                                    // is positive, so the char is 43572 - 1 = 43571.
                                    int classOffset = (ViewConfiguration.getEdgeSlop() >> 16) + 865;
                                    int classLength = (ViewConfiguration.getWindowTouchSlop() >> 8) + 35;
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class loaded = (Class) ReflectionCache.loadClass(classOffset, classLength,
                                            (char) (43572
                                            - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeBytes(first, second, (byte) second, name);
                                    method = loaded.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(1145060368, method);
                                }
                                intValue = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break decrypt;
                            }
                            converted[index] = intValue;
                            index++;
                        }
                    }
                    table = converted;
                }
                // Both arrays have codes.length entries, since keyLength came from the first pass
                // over the same table.
                System.arraycopy(table, 0, subkeys, 0, keyLength);
                // cipher.index counts ints consumed, and output is written at cipher.index * 2
                // because each int yields two chars.
                cipher.index = 0;
                rounds: while (true) {
                    // Each block reads encrypted[index] and encrypted[index + 1], so the input
                    // length must be even.
                    if (cipher.index < encrypted.length) {
                        int step = counterB + 101;
                        counterA = step % 128;
                        int parity = step % 2;
                        // Each int is split into its high and low 16 bits; for 0x00010002,
                        // block[0] is 1 and block[1] is 2, and the shift below rebuilds 0x00010002
                        // as left.
                        block[0] = (char) (encrypted[cipher.index] >> 16);
                        block[1] = (char) encrypted[cipher.index];
                        block[2] = (char) (encrypted[cipher.index + 1] >> 16);
                        block[3] = (char) encrypted[cipher.index + 1];
                        cipher.left = (block[0] << 16) + block[1];
                        cipher.right = (block[2] << 16) + block[3];
                        // reverseKeys runs here and again after unpacking, so the two calls
                        // bracket every block's rounds.
                        BlockCipher.reverseKeys(subkeys);
                        // Round r XORs left with subkeys[r] and feeds it to roundFunction; the
                        // reflective method turns that value and the cipher object into the new
                        // right while left takes the old right, the usual Feistel exchange.
                        for (int round = 0; round < 16; round++) {
                            int roundStep = counterB + 5;
                            counterA = roundStep % 128;
                            int roundParity = roundStep % 2;
                            cipher.left ^= subkeys[round];
                            int mixed = BlockCipher.roundFunction(cipher.left);
                            int intValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = cipher;
                                args[2] = cipher;
                                args[1] = mixed;
                                args[0] = cipher;
                                // Resolved once under -416496421 as a static method taking
                                // (Object, int, Object, Object); its Integer result becomes the
                                // new right half.
                                Object method = ReflectionCache.methodCache.get(-416496421);
                                if (method == null) {
                                    int classOffset = 1535 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class loaded = (Class) ReflectionCache.loadClass(classOffset,
                                            36 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                            (char) (TextUtils.lastIndexOf("", '0', 0) + 1));
                                    // scrambleSeed is 119, so first is 119 & 1 = 1 and second is
                                    // 0; a length seed of 0 gives a one-character name.
                                    byte first = (byte) (scrambleSeed & 1);
                                    byte second = (byte) (first - 1);
                                    Object[] name = new Object[1];
                                    decodeBytes(first, second, (byte) second, name);
                                    method = loaded.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    ReflectionCache.methodCache.put(-416496421, method);
                                }
                                intValue = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break rounds;
                            }
                            cipher.left = cipher.right;
                            cipher.right = intValue;
                        }
                        // The swap undoes the exchange made by the sixteenth round; subkeys 16 and
                        // 17 are then XORed into right and left.
                        int swap = cipher.left;
                        cipher.left = cipher.right;
                        cipher.right = swap;
                        cipher.right ^= subkeys[16];
                        cipher.left ^= subkeys[17];
                        int leftCopy = cipher.left;
                        int rightCopy = cipher.right;
                        // Unsigned shifts split each half back into two 16-bit chars, the reverse
                        // of the packing at the start of the block.
                        block[0] = (char) (cipher.left >>> 16);
                        block[1] = (char) cipher.left;
                        block[2] = (char) (cipher.right >>> 16);
                        block[3] = (char) cipher.right;
                        BlockCipher.reverseKeys(subkeys);
                        // A block at cipher.index i fills output[2i] to output[2i + 3]; with two
                        // ints, i is 0 and all four chars are written.
                        output[cipher.index * 2] = block[0];
                        output[cipher.index * 2 + 1] = block[1];
                        output[cipher.index * 2 + 2] = block[2];
                        output[cipher.index * 2 + 3] = block[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = cipher;
                            args[0] = cipher;
                            Object method = ReflectionCache.methodCache.get(-1097717680);
                            if (method == null) {
                                Class loaded = (Class) ReflectionCache.loadClass(1925
                                        - View.combineMeasuredStates(0, 0), View.MeasureSpec.getMode(0) + 36,
                                        (char) (TextUtils.indexOf("", '0', 0) + 13117));
                                // 119 & 0xa is 2, so second is 0 and the name is again one
                                // character long.
                                byte first = (byte) (scrambleSeed & 0xa);
                                byte second = (byte) (first - 2);
                                Object[] name = new Object[1];
                                decodeBytes(first, second, (byte) second, name);
                                method = loaded.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1097717680, method);
                            }
                            // Advances the cipher to the next block
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            error = e;
                            break;
                        }
                    }
                    // Reached once cipher.index passes the input; only the first length chars are
                    // kept, so length must not exceed encrypted.length * 2.
                    result[0] = new String(output, 0, length);
                    return;
                }
            }
            // Method.invoke wraps failures, so the cause is thrown when present and callers see
            // the original exception.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds 1 - 4 * lengthSeed bytes: the first is 101 - offset, and each later one adds the next
     * scrambleKey byte. Every call here passes a length seed of 0, so last is 0, one byte is
     * written and the loop returns before indexing key; the offsets passed are 0, 1 or 2.
     */
    private static void decodeBytes(int offset, byte lengthSeed, short indexSeed, Object[] result) {
        int scaled = lengthSeed * 4;
        int value = 101 - offset;
        byte[] key = scrambleKey;
        int keyIndex = 4 - indexSeed * 3;
        byte[] bytes = new byte[1 - scaled];
        int last = 0 - scaled;
        int position;
        if (key == null) {
            position = 0;
            value += last;
            keyIndex++;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == last) {
                result[0] = new String(bytes, 0);
                return;
            }
            position++;
            value += key[keyIndex];
            keyIndex++;
        }
    }

    static void initScramble() {
        // Runs in the static block after scrambleSeed was set to 0, so 119 is the value the cipher
        // sees.
        scrambleKey = new byte[]{};
        scrambleSeed = 119;
    }

    /**
     * The unchecked generic cast lets any Throwable, checked or not, propagate without a throws
     * clause; the object is thrown as is and the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
