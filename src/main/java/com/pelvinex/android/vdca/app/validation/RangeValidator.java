package com.pelvinex.android.vdca.app.validation;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.utils.CredentialValidator;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.text.DecimalFormat;

/**
 * Checks that a numeric amount falls within a rule's range. validateRange removes every regex
 * match of a strip pattern and every occurrence of a group separator, each obtained by passing
 * decodeString output and a string resource id to AppBootstrap.settingIfEmpty, then gives the
 * remaining text to CredentialValidator.isDecimalInRange. decodeString processes the input as
 * two-char blocks, running 16 rounds per block in which each half is recomputed by a reflected
 * method from the other half, a running sum and the key fields, and then advances a shared
 * Position2 through a second reflected method. getErrorMessage returns the
 * enter_valid_range_string resource text. The static counters are shared by every instance and
 * rewritten on each call.
 */
public final class RangeValidator implements Validator {
    private static byte[] nameTable = null;
    private static int tableSeed = 0;
    private static int decoderFlow;
    private static int decoderFlowNext;
    private static int flowState;
    private static int flowStep;
    /**
     * The two round-key fields are each XORed with a long constant and truncated to 16 bits before
     * entering the mixing term; the two mix-key fields go to the reflected method unchanged.
     */
    private static char roundKeySecond;
    private static char mixKeySecond;
    private static char roundKeyFirst;
    private static char mixKeyFirst;

    static {
        initTable();
        decoderFlow = 0;
        decoderFlowNext = 1;
        flowState = 0;
        flowStep = 1;
        roundKeySecond = '\u4da5';
        mixKeySecond = '\uf84b';
        roundKeyFirst = '\uf0fb';
        mixKeyFirst = '\u3498';
    }

    @Override
    public boolean validate(Object value, ValidationRule rule) {
        int unused = 2 % 2;
        int flow = flowState + 125;
        flowStep = flow % 128;
        int parity = flow % 2;
        // A non-String value fails this cast with ClassCastException.
        String input = (String) value;
        if (parity == 0) {
            validateRange(input, rule);
            throw null;
        }
        return validateRange(input, rule);
    }

    /**
     * Both branches of the parity test build the strip pattern and the separator the same way and
     * differ only in the length arguments handed to decodeString.
     */
    public boolean validateRange(String userInput, ValidationRule rule) {
        int unused = 2 % 2;
        int flow = flowStep + 75;
        flowState = flow % 128;
        String stripped;
        Object separator;
        if (flow % 2 != 0) {
            long cpuTime = android.os.Process.getElapsedCpuTime();
            // The chained ternary maps the CPU time to its sign, -1, 0 or 1, so the length is 32,
            // 31 or 30; a positive CPU time gives 31 - 1 = 30.
            int patternLength = 31 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
            Object[] decoded = new Object[1];
            decodeString("", patternLength, decoded);
            // replaceAll treats the pattern as a regular expression and deletes every match, not
            // only the first.
            stripped = userInput.replaceAll(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.amount_strip_pattern), "");
            int separatorLength = 1 % (ViewConfiguration.getFadingEdgeLength() - 41);
            Object[] decodedSeparator = new Object[1];
            decodeString("", separatorLength, decodedSeparator);
            separator = AppBootstrap.settingIfEmpty((String) decodedSeparator[0], R.string.amount_group_separator);
        } else {
            long cpuTime = android.os.Process.getElapsedCpuTime();
            int patternLength = 7 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
            Object[] decoded = new Object[1];
            decodeString("", patternLength, decoded);
            stripped = userInput.replaceAll(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.amount_strip_pattern), "");
            int separatorLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 1;
            Object[] decodedSeparator = new Object[1];
            decodeString("", separatorLength, decodedSeparator);
            separator = AppBootstrap.settingIfEmpty((String) decodedSeparator[0], R.string.amount_group_separator);
        }
        // String.replace removes every literal occurrence of the separator, with no regex meaning,
        // before the range check sees the text.
        boolean valid = CredentialValidator.isDecimalInRange(stripped.replace(((String) separator).intern(), ""), rule);
        int exitFlow = flowState + 21;
        flowStep = exitFlow % 128;
        int exitParity = exitFlow % 2;
        return valid;
    }

    @Override
    public String getErrorMessage(Context ctx, ValidationRule rule) {
        int unused = 2 % 2;
        AudioTrack.getMaxVolume();
        int patternLength = 9 - Color.alpha(0);
        Object[] decoded = new Object[1];
        decodeString("", patternLength, decoded);
        // An invalid DecimalFormat pattern makes the constructor below throw
        // IllegalArgumentException.
        String pattern = ((String) decoded[0]).intern();
        new DecimalFormat(pattern).setMaximumFractionDigits(2);
        // The message is the resource text alone; nothing from the rule is added to it.
        String message = ctx.getResources().getString(R.string.enter_valid_range_string);
        int flow = flowStep + 117;
        flowState = flow % 128;
        if (flow % 2 != 0) {
            int trap = 30 / 0;
        }
        return message;
    }

    // Decodes an obfuscated string in two-char blocks using reflected cipher rounds.
    private static void decodeString(String encoded, int length, Object[] out) {
        // Putting the literal first means a null argument gives false here and falls through to
        // the null branch below.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            int unused = 2 % 2;
            Object source;
            if (encoded != null) {
                int entryFlow = decoderFlowNext + 111;
                decoderFlow = entryFlow % 128;
                if (entryFlow % 2 != 0) {
                    source = encoded.toCharArray();
                    int trap = 77 / 0;
                } else {
                    source = encoded.toCharArray();
                }
            } else {
                source = encoded;
            }
            // A null input leaves this null, so reading its length throws NullPointerException,
            // which the outer catch rethrows.
            char[] input = (char[]) source;
            // position.index is never incremented in this method; it advances only through the
            // reflected call that follows each block.
            Position2 position = new Position2();
            char[] output = new char[input.length];
            position.index = 0;
            char[] block = new char[2];
            while (position.index < input.length) {
                block[0] = input[position.index];
                // Each block reads index + 1, so an input of odd length throws
                // ArrayIndexOutOfBoundsException on its last char.
                block[1] = input[position.index + 1];
                int blockFlow = decoderFlowNext + 19;
                decoderFlow = blockFlow % 128;
                int blockParity = blockFlow % 2;
                // The sum falls by 40503 in every one of the 16 rounds in int arithmetic: 58224,
                // then 17721, then -22782.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    l2: {
                        if (round < 16) {
                            int roundFlow = decoderFlow + 59;
                            decoderFlowNext = roundFlow % 128;
                            int roundParity = roundFlow % 2;
                            char right = block[1];
                            char left = block[0];
                            // Addition binds tighter than XOR, so this is (left + sum) XOR ((left
                            // << 4) + the 16-bit round key).
                            int mixed = left + sum ^ (left << 4) + (char) (int) (roundKeyFirst ^ 0xd8f775ed9f111d2L);
                            // A char widens to a non-negative int, so the unsigned shift gives the
                            // same value as a signed one.
                            int shifted = left >>> 5;
                            char key = mixKeyFirst;
                            char result;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) key;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) right;
                                // Both half updates share this cache key, so one Method object
                                // serves both calls in every round.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    long realtime = SystemClock.elapsedRealtime();
                                    method = ((Class) ReflectionCache.loadClass(104
                                            - (realtime < 0L ? -1 : realtime == 0L ? 0 : 1),
                                            (ViewConfiguration.getTapTimeout() >> 16) + 35,
                                            (char) (-1 - TextUtils.indexOf("", '0', 0, 0))))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                // The reflected result is cast to Character and unboxed into the
                                // new right half.
                                result = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break l2;
                            }
                            // The right half is replaced first and its new value feeds the left
                            // update, so the two halves change in sequence within a round.
                            block[1] = result;
                            char nextLeft = block[0];
                            int nextMixed = result + sum ^ (result << 4) + (char) (int) (roundKeySecond ^ 0xd8f775ed9f111d2L);
                            int nextShifted = result >>> 5;
                            char nextKey = mixKeySecond;
                            char nextResult;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) nextKey;
                                args[2] = nextShifted;
                                args[1] = nextMixed;
                                args[0] = (int) nextLeft;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classId = View.resolveSizeAndState(0, 0, 0) + 103;
                                    int nameLength = KeyEvent.getDeadChar(0, 0) + 35;
                                    long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    method = ((Class) ReflectionCache.loadClass(classId, nameLength,
                                            (char) ((keyTimeout < 0L ? -1
                                            : keyTimeout == 0L ? 0 : 1) - 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                nextResult = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break l2;
                            }
                            block[0] = nextResult;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After the sixteenth round both halves are written to output at the
                        // current block position.
                        output[position.index] = block[0];
                        output[position.index + 1] = block[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            // This second reflected method receives the Position2 twice and is
                            // what moves the loop on to the next block.
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(1143
                                        - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                        Gravity.getAbsoluteGravity(0, 0) + 35,
                                        (char) (KeyEvent.keyCodeFromString("") + 24942));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                buildName(first, second, (byte) second, name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break l2;
                        }
                        int exitFlow = decoderFlow + 107;
                        decoderFlowNext = exitFlow % 128;
                        if (exitFlow % 2 == 0) {
                            int trap = 5 / 4;
                        }
                        break;
                    }
                    // Method.invoke wraps the callee's exception in InvocationTargetException, so
                    // the cause is rethrown when present, otherwise the throwable itself.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Keeps only the first length chars of the output; a length larger than the input
            // makes this constructor throw IndexOutOfBoundsException.
            out[0] = new String(output, 0, length);
        } catch (Throwable undeclared) {
            // Passes any throwable, checked ones included, to the caller without a throws clause.
            throw rethrow(undeclared);
        }
    }

    // Builds a reflected method name from the name table.
    private static void buildName(short offset, int count, int start, Object[] out) {
        // The name has count * 3 + 1 bytes, each the previous plus a table entry: offset 2 starts
        // at 108, and count 1 gives 4 bytes.
        int value = 114 - offset * 3;
        int index = start * 4 + 4;
        byte[] table = nameTable;
        int last = count * 3;
        byte[] bytes = new byte[last + 1];
        int position = -1;
        // A null table raises the start value by last and skips one table slot; only a one-byte
        // name, with count 0, finishes without reading the table.
        if (table == null) {
            value += last;
            index++;
        }
        while (true) {
            position++;
            bytes[position] = (byte) value;
            if (position == last) {
                // The String(byte[], int) constructor takes 0 as the high byte, so each byte maps
                // to a char from 0 to 255.
                out[0] = new String(bytes, 0);
                return;
            }
            value += table[index];
            index++;
        }
    }

    // init name table
    static void initTable() {
        // Runs in the static block before the counters and key fields are assigned.
        nameTable = new byte[]{};
        tableSeed = 124;
    }

    /**
     * The cast to the erased type parameter T lets a checked throwable escape without a throws
     * clause; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
