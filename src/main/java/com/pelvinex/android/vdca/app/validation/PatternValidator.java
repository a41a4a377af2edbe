/*
 * Validates a string against the regular expression from rule.getDatePattern and builds error text
 * from rule values plus a decoded prefix. When the rule is enabled the match always runs; when it
 * is not, null or blank input is accepted before matching. A malformed pattern does not fail
 * validation: the PatternSyntaxException is logged together with the pattern and the value is
 * accepted. Text fragments come from decryptString, which permutes characters with CharPermuter
 * and then rewrites them through static methods found by reflection and cached in
 * ReflectionCache.methodCache. The int counters are static, so every instance and thread updates
 * the same values.
 */
package com.pelvinex.android.vdca.app.validation;

import android.content.Context;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;

import java.lang.reflect.Method;
import java.util.regex.PatternSyntaxException;

public class PatternValidator implements Validator {
    /**
     * Byte table read by decodeBytes only after its first byte, so with one-byte requests it is
     * never indexed.
     */
    private static byte[] scrambleKey = null;
    private static int scrambleSeed = 0;
    /**
     * Set by initKey; decryptString XORs it with a fixed mask for CharPermuter and also passes it
     * unmasked to the per-character method.
     */
    private static long keyState;
    /**
     * counterA and counterB are stepped by decryptString, stateE and stateC by the other methods;
     * each update keeps them in 0 to 127, and they feed only parity tests.
     */
    private static int counterA;
    private static int counterB;
    private static int stateE;
    private static int stateC;
    private static final String emptyText;

    static {
        // Static initializers run in text order, so the field initializers above have already set
        // scrambleKey to null and scrambleSeed to 0; initScramble then replaces both, and initKey
        // sets keyState before any decryptString call can read it.
        initScramble();
        counterA = 0;
        counterB = 1;
        stateE = 0;
        stateC = 1;
        initKey();
        emptyText = "";
        // stateC was just set to 1, so counter is 16, stateE becomes 16 and the odd branch below
        // is not taken while the class loads.
        int counter = stateC + 15;
        stateE = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    @Override
    public boolean validate(Object value, ValidationRule rule) {
        int ignored = 2 % 2;
        // From stateC 1, counter is 64 and stateE becomes 64; then 64 + 69 = 133 leaves stateC at
        // 5. The returned value comes only from validatePattern.
        int counter = stateC + 63;
        stateE = counter % 128;
        int parity = counter % 2;
        // The cast throws ClassCastException for a non-String value before any pattern work.
        boolean valid = validatePattern((String) value, rule);
        int nextCounter = stateE + 69;
        stateC = nextCounter % 128;
        int nextParity = nextCounter % 2;
        return valid;
    }

    /**
     * Returns true for a disabled rule with null or blank input, otherwise the result of
     * String.matches, which must match the whole value rather than a substring. A
     * PatternSyntaxException caught inside the labelled blocks leaves invalid and reaches the
     * logging path.
     */
    public boolean validatePattern(String value, ValidationRule rule) {
        int ignored = 2 % 2;
        PatternSyntaxException error;
        invalid: {
            match: {
                try {
                    // An enabled rule jumps straight to the match, so value must then be non-null,
                    // since matches is called on it directly.
                    if (rule.isEnabled()) {
                        break match;
                    }
                } catch (PatternSyntaxException e) {
                    error = e;
                    break invalid;
                }
                int counter = stateC + 105;
                stateE = counter % 128;
                int parity = counter % 2;
                String trimmed = null;
                if (parity != 0) {
                    try {
                        try {
                            ((Object) null).hashCode();
                            throw null;
                        } catch (PatternSyntaxException e) {
                            error = e;
                            break invalid;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                // Trimming makes whitespace-only input count as empty; a null value leaves trimmed
                // null, which TextUtils.isEmpty also treats as empty.
                if (value != null) {
                    try {
                        trimmed = value.trim();
                    } catch (PatternSyntaxException e) {
                        error = e;
                        break invalid;
                    }
                    int trimCounter = stateE + 47;
                    stateC = trimCounter % 128;
                    int trimParity = trimCounter % 2;
                }
                try {
                    // An empty optional value is valid
                    if (TextUtils.isEmpty(trimmed)) {
                        return true;
                    }
                } catch (PatternSyntaxException e) {
                    error = e;
                    break invalid;
                }
            }
            boolean matches;
            try {
                // The match uses the untrimmed value, so a disabled rule with input such as " 12 "
                // still tests the spaces against the pattern.
                matches = value.matches(rule.getDatePattern());
            } catch (PatternSyntaxException e) {
                error = e;
                break invalid;
            }
            int counter = stateE + 49;
            stateC = counter % 128;
            if (counter % 2 == 0) {
                int unused = 78 / 0;
            }
            return matches;
        }
        // An invalid pattern is logged and the value is treated as valid
        String tag = emptyText;
        // complexToFraction of 0 gives 0.0, so the sign expression yields 0, which becomes the
        // offset passed to decryptString.
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int length = fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1;
        Object[] result = new Object[1];
        decryptString("",
                length, result);
        // The log line joins the decoded prefix with the pattern that failed to compile and
        // attaches the caught exception with its stack.
        ConsoleLogger.logWithStack(tag, ((String) result[0]).intern() + rule.getDatePattern(), error);
        return true;
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule rule) {
        int ignored = 2 % 2;
        int counter = stateE + 31;
        stateC = counter % 128;
        int parity = counter % 2;
        // A non-empty default value on the rule is the whole message; only a null or empty one
        // leads to the decoded text plus rule.getSuffix.
        if (TextUtils.isEmpty(rule.getDefaultValue())) {
            // The drawing cache size shifted right by 24 becomes the offset; any size below
            // 16,777,216 gives 0.
            int length = ViewConfiguration.getMaximumDrawingCacheSize() >> 24;
            Object[] result = new Object[1];
            decryptString("", length,
                    result);
            String message = ((String) result[0]).intern() + rule.getSuffix();
            int nextCounter = stateC + 121;
            stateE = nextCounter % 128;
            if (nextCounter % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return message;
        }
        return rule.getDefaultValue();
    }

    // Decrypts an obfuscated string and stores it in result[0].
    private static void decryptString(String encoded, int offset, Object[] result) {
        // Empty input returns before any counter update or reflection.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int ignored = 2 % 2;
            int counter = counterB + 11;
            counterA = counter % 128;
            int parity = counter % 2;
            char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            CharPermuter permuter = new CharPermuter();
            // permute receives keyState XORed with a fixed mask, the characters and the offset;
            // its output array is then rewritten in place from index 4 onward.
            char[] output = CharPermuter.permute(PatternValidator.keyState ^ 0x5cfb41d05d94ffa8L, chars, offset);
            // Indices 0 to 3 are never rewritten; they are only read, through position % 4, to mix
            // into later characters.
            permuter.position = 4;
            int step = counterA + 31;
            counterB = step % 128;
            int stepParity = step % 2;
            while (permuter.position < output.length) {
                permuter.offset = permuter.position - 4;
                int current = permuter.position;
                // At position 9 the character is XORed with output[1] and keyOffset is 9 - 4 = 5.
                long mixed = output[permuter.position] ^ output[permuter.position % 4];
                long keyOffset = permuter.offset;
                long key = PatternValidator.keyState;
                Throwable error;
                failed: {
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = keyOffset;
                        args[0] = mixed;
                        // The char-producing method is resolved once and cached under a fixed int
                        // key, so later characters and later calls skip reflection.
                        Object method = ReflectionCache.methodCache.get(-1580678376);
                        if (method == null) {
                            float maxVolume = AudioTrack.getMaxVolume();
                            // AudioTrack.getMaxVolume returns 1.0, so the first argument is 796;
                            // the fade duration shifted by 16 and getPackedPositionGroup(0) are
                            // both 0, giving 35 and the char 13331.
                            Class loaded = (Class) ReflectionCache.loadClass((maxVolume > 0.0F ? 1
                                    : maxVolume == 0.0F ? 0 : -1) + 795,
                                    35 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                    (char) (13331 - ExpandableListView.getPackedPositionGroup(0L)));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            // With a length seed of 0, decodeBytes builds a one-character method
                            // name from its third argument alone.
                            decodeBytes(first, second, (byte) (second + 1), name);
                            method = loaded.getMethod((String) name[0], long.class, long.class, long.class);
                            ReflectionCache.methodCache.put(-1580678376, method);
                        }
                        // invoke gets (mixed, keyOffset, keyState) as longs with a null target, so
                        // the method must be static; its Character result replaces
                        // output[current].
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break failed;
                    }
                    output[current] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = permuter;
                        args[0] = permuter;
                        Object method = ReflectionCache.methodCache.get(-158238883);
                        if (method == null) {
                            // lastIndexOf on an empty string finds nothing and returns -1, so
                            // classOffset is 1784; the scroll bar size shifted by 8 is 0 for sizes
                            // under 256, giving classLength 36.
                            int classOffset = TextUtils.lastIndexOf("", '0') + 1785;
                            int classLength = (ViewConfiguration.getScrollBarSize() >> 8) + 36;
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            // currentThreadTimeMillis is at least 0, so the char argument is 1
                            // when it is exactly 0 and 0 otherwise.
                            Class loaded = (Class) ReflectionCache.loadClass(classOffset, classLength,
                                    (char) (1
                                    - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeBytes(first, second, (byte) second, name);
                            method = loaded.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-158238883, method);
                        }
                        // Advances the permuter to the next character
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable e) {
                        error = e;
                    }
                }
                // Method.invoke wraps exceptions from the called method, so the cause, when
                // present, is thrown in place of the wrapper.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            // The four leading characters are dropped from the result.
            result[0] = new String(output, 4, output.length - 4);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void initKey() {
        keyState = -829685861920045638L;
    }

    /**
     * Builds 1 - 3 * lengthSeed bytes: the first is offset + 115, and each later one subtracts the
     * next scrambleKey byte from the running value. Both calls here pass a length seed of 0, so
     * one byte is written and the key is never read. new String(bytes, 0) maps each byte to a char
     * whose high byte is 0.
     */
    private static void decodeBytes(byte lengthSeed, short indexSeed, short offset, Object[] result) {
        int value = offset + 115;
        int length = 1 - lengthSeed * 3;
        byte[] key = scrambleKey;
        int keyIndex = 4 - indexSeed * 2;
        byte[] bytes = new byte[length];
        int position;
        if (key == null) {
            position = 0;
            int nextIndex = keyIndex;
            nextIndex++;
            value = keyIndex + -value;
            keyIndex = nextIndex;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (++position == length) {
                result[0] = new String(bytes, 0);
                return;
            }
            byte next = key[keyIndex];
            keyIndex++;
            value += -next;
        }
    }

    /**
     * Called from the static block after the field initializers, so its values are the ones
     * decodeBytes and the seed readers see.
     */
    static void initScramble() {
        scrambleKey = new byte[]{};
        scrambleSeed = 192;
    }

    /**
     * The generic cast lets any Throwable, checked or not, leave a method without a throws clause;
     * erasure makes the cast unchecked, so the original object is thrown unchanged and nothing is
     * ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
