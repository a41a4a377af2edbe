/*
 * A static console logger that prints "prefix + tag + separator + message" lines to System.out,
 * with error and warning forms adding a suffix and the throwable's stack trace. Each printing
 * method checks the same gate: isLoggingEnabled() must report false and
 * DeviceInfoHelper.dispatchReflective must return true. The fixed text pieces are not stored as
 * literals; decodeString rebuilds them from int blocks with a 16-round Feistel routine whose key
 * and per-round steps come from static methods found by reflection and cached in
 * ReflectionCache.methodCache. The static counters cursorA/cursorB and counterHigh/counterLow are
 * shared across all calls, and each method advances them to pick between code paths.
 */
package com.pelvinex.android.common.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCipher;

import java.io.PrintStream;
import java.lang.reflect.Method;

/**
 * Holds only static members; callers use the many short aliases below, which all end in one of the
 * gated printing methods.
 */
public final class ConsoleLogger {
    /**
     * Source bytes for decodeName, which walks them to rebuild reflective method names; initKeys
     * installs them.
     */
    private static byte[] keyBytes;
    private static int seed;
    /**
     * counterHigh and counterLow are advanced only inside decodeString, once per block and once
     * per round.
     */
    private static int counterHigh;
    private static int counterLow;
    /**
     * cursorB and cursorA are advanced by every public logging method, each feeding the other (for
     * example, cursorB 0 plus 37 sets cursorA to 37), and their parity chooses a path.
     */
    private static int cursorB;
    private static int cursorA;
    /**
     * Ids that decodeString maps, one by one, through a reflectively found int-to-int method to
     * build its round-key table.
     */
    private static int[] cachedIds;

    static {
        // initKeys runs first so keyBytes is set before any decodeName call can read it.
        initKeys();
        counterHigh = 0;
        counterLow = 1;
        cursorB = 0;
        cursorA = 1;
        cachedIds = new int[]{};
    }

    /**
     * Prints a tag and message to the console; entry point used by {@link #logDebug(String, String)}.
     *
     * @param args the tag and the message.
     * @return always null.
     */
    public static Object reflective_dispatch(Object[] args, int key, int mask, int timestamp) {
        // args must hold two Strings at indexes 0 and 1; anything else fails with
        // ClassCastException or ArrayIndexOutOfBoundsException before any output.
        String tag = (String) args[0];
        String message = (String) args[1];
        int parity = 2 % 2;
        int step = cursorB + 37;
        cursorA = step % 128;
        int branch = step % 2;
        // Printing needs the environment flag to be false and the helper to return true; because
        // && short-circuits, the helper is not called at all when the flag is true.
        if (!isLoggingEnabled() && (Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001,
                1598233004, (int) System.currentTimeMillis())) {
            PrintStream out = System.out;
            int[] prefixData = {};
            // prefixData is empty, so decodeString returns an empty string straight away and never
            // reads this length.
            int prefixLength = 9 - TextUtils.getCapsMode("", 0, 0);
            Object[] prefixOut = new Object[1];
            decodeString(prefixData, prefixLength, prefixOut);
            String prefix = ((String) prefixOut[0]).intern();
            // Two ints form one cipher block, which decodes to four chars; infixLength picks how
            // many of them are kept.
            int[] infixData = {-103621752, -214368732};
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            int infixLength = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 1;
            Object[] infixOut = new Object[1];
            decodeString(infixData, infixLength, infixOut);
            // The line is built as prefix, tag, decoded separator, message; a null tag or message
            // prints as the text "null".
            out.println(prefix + tag + ((String) infixOut[0]).intern() + message);
        }
        // The result is discarded, but the call still advances the shared cursors.
        isLoggingEnabled();
        int nextStep = cursorB + 119;
        cursorA = nextStep % 128;
        int nextBranch = nextStep % 2;
        return null;
    }

    /**
     * Prints a tag and message to the console.
     */
    public static void logInfo(String tag, String message) {
        int parity = 2 % 2;
        int step = cursorB + 73;
        cursorA = step % 128;
        if (step % 2 == 0) {
            boolean flag = isLoggingEnabled();
            int trap = 98 / 0;
            if (flag) {
                isLoggingEnabled();
                return;
            }
        } else if (isLoggingEnabled()) {
            isLoggingEnabled();
            return;
        }
        // Reached only with the flag false; the helper's answer then decides whether anything is
        // printed.
        if ((Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001, 1598233004,
                (int) System.currentTimeMillis())) {
            PrintStream out = System.out;
            int[] prefixData = {};
            // Color.rgb(0, 0, 0) is opaque black, -16777216, so the length is 9; it has no effect
            // because prefixData is empty.
            int prefixLength = Color.rgb(0, 0, 0) + 16777225;
            Object[] prefixOut = new Object[1];
            decodeString(prefixData, prefixLength, prefixOut);
            String prefix = ((String) prefixOut[0]).intern();
            int[] infixData = {-103621752, -214368732};
            // Any fling velocity below 65536 shifts to 0, giving a one-char separator.
            int infixLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 1;
            Object[] infixOut = new Object[1];
            decodeString(infixData, infixLength, infixOut);
            out.println(prefix + tag + ((String) infixOut[0]).intern() + message);
            int nextStep = cursorB + 45;
            cursorA = nextStep % 128;
            int nextBranch = nextStep % 2;
        }
        isLoggingEnabled();
    }

    /**
     * Prints a tag and message to the console.
     */
    public static void logLong(String tag, String message) {
        int parity = 2 % 2;
        int step = cursorB + 71;
        cursorA = step % 128;
        int branch = step % 2;
        boolean flag = isLoggingEnabled();
        int chunk = 0;
        // The whole message goes out in one println, whatever its length.
        if (!flag && (Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001, 1598233004,
                (int) System.currentTimeMillis())) {
            PrintStream out = System.out;
            int[] prefixData = {};
            long uptimeMillis = SystemClock.uptimeMillis();
            // uptimeMillis is positive once the device has run any time, so its sign is 1 and the
            // length is 9.
            int prefixLength = 10 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
            Object[] prefixOut = new Object[1];
            decodeString(prefixData, prefixLength, prefixOut);
            String prefix = ((String) prefixOut[0]).intern();
            int[] infixData = {-103621752, -214368732};
            // lastIndexOf on an empty string finds nothing and returns -1, so the negation gives a
            // length of 1.
            int infixLength = -TextUtils.lastIndexOf("", '0', 0);
            Object[] infixOut = new Object[1];
            decodeString(infixData, infixLength, infixOut);
            out.println(prefix + tag + ((String) infixOut[0]).intern() + message);
        }
        // The chunk walk runs only when the flag is true, that is, exactly when nothing was
        // printed above; a null message throws here on length().
        if (isLoggingEnabled()) {
            int outerStep = cursorA + 125;
            cursorB = outerStep % 128;
            int outerBranch = outerStep % 2;
            // Steps through the message in 1000-character chunks without writing anything
            while (chunk <= message.length() / 1000) {
                int loopStep = cursorB + 91;
                int loopCursor = loopStep % 128;
                cursorA = loopCursor;
                // Each pass adds 1 or 106 depending on the parity of cursorB + 91; for a 2500-char
                // message the bound is 2, so the loop runs between one and three times.
                if (loopStep % 2 == 0) {
                    chunk += 106;
                } else {
                    chunk++;
                }
                loopCursor += 103;
                cursorB = loopCursor % 128;
                int loopBranch = loopCursor % 2;
            }
        }
    }

    /**
     * Prints a tag and message to the console.
     */
    public static void logVerbose(String tag, String message) {
        int parity = 2 % 2;
        int step = cursorA + 75;
        cursorB = step % 128;
        if (step % 2 != 0) {
            isLoggingEnabled();
            ((Object) null).hashCode();
            throw null;
        }
        // Same gate as the other printers: flag false and helper true.
        if (!isLoggingEnabled() && (Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001,
                1598233004, (int) System.currentTimeMillis())) {
            PrintStream out = System.out;
            int[] prefixData = {};
            float minVolume = AudioTrack.getMinVolume();
            // The sign of the minimum track volume is subtracted from 9; a volume of 0.0 gives 9.
            int prefixLength = 9 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            Object[] prefixOut = new Object[1];
            decodeString(prefixData, prefixLength, prefixOut);
            String prefix = ((String) prefixOut[0]).intern();
            int[] infixData = {-103621752, -214368732};
            // Any pid below 4194304 shifts to 0, so the separator keeps one char.
            int infixLength = (android.os.Process.myPid() >> 22) + 1;
            Object[] infixOut = new Object[1];
            decodeString(infixData, infixLength, infixOut);
            out.println(prefix + tag + ((String) infixOut[0]).intern() + message);
            int nextStep = cursorB + 95;
            cursorA = nextStep % 128;
            int nextBranch = nextStep % 2;
        }
        isLoggingEnabled();
        int lastStep = cursorB + 95;
        cursorA = lastStep % 128;
        if (lastStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Logs an error message with a Throwable if one is available.
     *
     * @param message   A simple description of what happened.
     * @param throwable The exception that caused this error.
     */
    public static void logError(String tag, String message, Throwable throwable) {
        int parity = 2 % 2;
        int step = cursorB + 51;
        cursorA = step % 128;
        if (step % 2 == 0) {
            isLoggingEnabled();
            throw null;
        }
        // Output needs the flag false and the helper true, as in the other printers.
        if (!isLoggingEnabled() && (Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001,
                1598233004, (int) System.currentTimeMillis())) {
            PrintStream out = System.out;
            int[] prefixData = {};
            // resolveOpacity(0, 0) returns 0 here, so the unused prefix length is 9.
            int prefixLength = 9 - Drawable.resolveOpacity(0, 0);
            Object[] prefixOut = new Object[1];
            decodeString(prefixData, prefixLength, prefixOut);
            String prefix = ((String) prefixOut[0]).intern();
            int[] infixData = {-103621752, -214368732};
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            // The separator length is the sign of the timeout: a positive timeout keeps one char,
            // zero keeps none, and a negative one would make new String in decodeString throw.
            int infixLength = globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1;
            Object[] infixOut = new Object[1];
            decodeString(infixData, infixLength, infixOut);
            String infix = ((String) infixOut[0]).intern();
            int[] suffixData = {-103621752, -214368732};
            // The piece between message and stack trace is cut from the same block; a fade
            // duration below 65536 gives one char.
            int suffixLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1;
            Object[] suffixOut = new Object[1];
            decodeString(suffixData, suffixLength, suffixOut);
            // A null throwable is passed on to stackTraceOf, and Log.getStackTraceString returns
            // an empty string for null.
            out.println(prefix + tag + infix + message + ((String) suffixOut[0]).intern() + stackTraceOf(throwable));
        }
        isLoggingEnabled();
        int nextStep = cursorB + 121;
        cursorA = nextStep % 128;
        int nextBranch = nextStep % 2;
    }

    /**
     * Console output is only written while this returns false.
     *
     * @return the flag reported by DeviceInfoHelper.
     */
    public static boolean isLoggingEnabled() {
        int parity = 2 % 2;
        int step = cursorB + 125;
        cursorA = step % 128;
        int branch = step % 2;
        // The flag comes entirely from DeviceInfoHelper; the surrounding steps only move the
        // cursors.
        boolean flag = DeviceInfoHelper.matchesEnvironmentFlag();
        int nextStep = cursorA + 21;
        cursorB = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return flag;
    }

    /**
     * Deciphers the given blocks into a String of charCount characters, stored in outBuffer[0].
     */
    private static void decodeString(int[] buffer, int charCount, Object[] outBuffer) {
        try {
            // An empty buffer yields "" at once, and charCount is ignored, which is why every
            // prefix decodes to an empty string.
            if (buffer.length == 0) { outBuffer[0] = ""; return; }
            int parity = 2 % 2;
            BlockCipher process = new BlockCipher();
            char[] mask = new char[4];
            // Each int holds two 16-bit chars, so one two-int block fills four output chars.
            char[] out = new char[buffer.length * 2];
            // The key ids are taken from cachedIds and each is converted through the cached
            // reflective method before use.
            int[] key = cachedIds;
            Throwable failure;
            decode: {
                if (key != null) {
                    int keyLength = key.length;
                    int[] converted = new int[keyLength];
                    for (int i = 0; i < keyLength; i++) {
                        int id = key[i];
                        int value;
                        try {
                            Object[] callArgs = {id};
                            // The method is looked up once by this cache key, resolved through
                            // ReflectionCache.loadClass and a name rebuilt by decodeName, then
                            // stored so later calls skip the lookup.
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                int classIndex = 865 - View.MeasureSpec.makeMeasureSpec(0, 0);
                                int classSpan = (ViewConfiguration.getPressedStateDuration() >> 16) + 35;
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class target = (Class) ReflectionCache.loadClass(classIndex, classSpan,
                                        (char) (43572
                                        - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)));
                                byte first = (byte) (keyBytes[1] + 1);
                                byte second = (byte) (first - 2);
                                Object[] nameOut = new Object[1];
                                decodeName(first, second, (byte) second, nameOut);
                                method = target.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            // Called as a static method with the id boxed as an Integer; it must
                            // return an Integer or the cast fails.
                            value = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable thrown) {
                            // Any failure, including the reflective wrapper, ends the whole decode
                            // and goes to the rethrow path below.
                            failure = thrown;
                            break decode;
                        }
                        converted[i] = value;
                    }
                    key = converted;
                }
                // The digest size follows the converted key, so an empty cachedIds gives an empty
                // table.
                int keyLength = key.length;
                int[] digest = new int[keyLength];
                // cachedIds is converted a second time through the same cached method; these
                // values, not the first pass, fill the digest.
                int[] source = cachedIds;
                if (source != null) {
                    int sourceLength = source.length;
                    int[] converted = new int[sourceLength];
                    for (int i = 0; i < sourceLength; i++) {
                        int id = source[i];
                        int value;
                        try {
                            Object[] callArgs = {id};
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                Class target = (Class) ReflectionCache.loadClass((currentThreadTimeMillis < -1L ? -1
                                        : currentThreadTimeMillis == -1L ? 0 : 1) + 864,
                                        35 - KeyEvent.keyCodeFromString(""),
                                        (char) (43571 - TextUtils.getOffsetAfter("", 0)));
                                byte first = (byte) (keyBytes[1] + 1);
                                byte second = (byte) (first - 2);
                                Object[] nameOut = new Object[1];
                                decodeName(first, second, (byte) second, nameOut);
                                method = target.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        converted[i] = value;
                    }
                    source = converted;
                }
                // Both passes start from cachedIds and map it one id at a time, so source has the
                // same keyLength entries as key.
                System.arraycopy(source, 0, digest, 0, keyLength);
                process.blockIndex = 0;
                blocks: while (true) {
                    if (process.blockIndex < buffer.length) {
                        int step = counterLow + 125;
                        counterHigh = step % 128;
                        int branch = step % 2;
                        // Each block splits into four unsigned 16-bit halves, high half first.
                        mask[0] = (char) (buffer[process.blockIndex] >> 16);
                        mask[1] = (char) buffer[process.blockIndex];
                        mask[2] = (char) (buffer[process.blockIndex + 1] >> 16);
                        mask[3] = (char) buffer[process.blockIndex + 1];

                        // Rebuilding from unsigned halves restores the exact int, so for
                        // 0x00010002 the halves 1 and 2 give (1 << 16) + 2 again.
                        process.left = (mask[0] << 16) + mask[1];
                        process.right = (mask[2] << 16) + mask[3];

                        // The key table is run through keySchedule before this block's rounds and
                        // again after them.
                        BlockCipher.keySchedule(digest);
                        int i = 0;
                        // Sixteen rounds read digest[0] to digest[15], and the final step reads
                        // digest[16] and digest[17], so the table needs at least 18 entries.
                        while (i < 16) {
                            process.left = process.left ^ digest[i];
                            int roundBits = BlockCipher.roundFunction(process.left);
                            int mixed;
                            try {
                                // The reflective mixer receives the cipher state three times and
                                // the round-function output as its second argument, and its
                                // Integer result is the round output.
                                Object[] callArgs = new Object[4];
                                callArgs[3] = process;
                                callArgs[2] = process;
                                callArgs[1] = roundBits;
                                callArgs[0] = process;
                                Object method = ReflectionCache.methodCache.get(-416496421);
                                if (method == null) {
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    Class target = (Class) ReflectionCache.loadClass(1535
                                            - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                            34 - TextUtils.indexOf("", '0', 0, 0),
                                            (char) (ViewConfiguration.getScrollDefaultDelay() >> 16));
                                    byte first = (byte) keyBytes[1];
                                    byte second = (byte) (first - 1);
                                    Object[] nameOut = new Object[1];
                                    decodeName(first, second, (byte) second, nameOut);
                                    method = target.getMethod((String) nameOut[0], Object.class, int.class,
                                            Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-416496421, method);
                                }
                                // A failure here leaves the block loop and is rethrown below with
                                // its cause unwrapped.
                                mixed = (Integer) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break blocks;
                            }
                            // Standard Feistel swap: the old right half moves left and the mixed
                            // value becomes the new right half.
                            process.left = process.right;
                            process.right = mixed;
                            i++;
                            int roundStep = counterHigh + 63;
                            counterLow = roundStep % 128;
                            int roundBranch = roundStep % 2;
                        }

                        // Swapping once more undoes the swap made at the end of the sixteenth
                        // round.
                        int temp;
                        temp = process.left;
                        process.left = process.right;
                        process.right = temp;

                        // The two last table entries are XORed into the halves after the rounds,
                        // right with digest[16] and left with digest[17].
                        process.right = process.right ^ digest[16];
                        process.left = process.left ^ digest[17];

                        int LEFT = process.left;
                        int RIGHT = process.right;

                        // Unsigned shifts split each half back into two chars, high half first.
                        mask[0] = (char) (process.left >>> 16);
                        mask[1] = (char) process.left;
                        mask[2] = (char) (process.right >>> 16);
                        mask[3] = (char) process.right;
                        BlockCipher.keySchedule(digest);

                        // Block n writes chars 2n to 2n+3, so block 0 fills chars 0 to 3 of out.
                        out[process.blockIndex * 2] = mask[0];
                        out[process.blockIndex * 2 + 1] = mask[1];
                        out[process.blockIndex * 2 + 2] = mask[2];
                        out[process.blockIndex * 2 + 3] = mask[3];
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = process;
                            callArgs[0] = process;
                            // A reflective call on the cipher state moves on to the next block;
                            // continue then tests blockIndex again, and when it reaches
                            // buffer.length the loop falls through to build the string.
                            Object method = ReflectionCache.methodCache.get(-1097717680);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.loadClass(1925
                                        - Gravity.getAbsoluteGravity(0, 0),
                                        36 - (ViewConfiguration.getScrollBarSize() >> 8),
                                        (char) (Color.alpha(0) + 13116));
                                byte first = (byte) (keyBytes[1] - 1);
                                byte second = (byte) first;
                                Object[] nameOut = new Object[1];
                                decodeName(first, second, (byte) second, nameOut);
                                method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1097717680, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    // Only the first charCount decoded chars are kept; charCount must lie between
                    // 0 and out.length, or the String constructor throws.
                    outBuffer[0] = new String(out, 0, charCount);
                    return;
                }
            }
            // Method.invoke wraps exceptions from the target in InvocationTargetException, so the
            // cause, when present, is the one rethrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets a checked Throwable leave this method without a throws clause.
            throw rethrow(thrown);
        }
    }

    /** Same as {@link #logMessage(String, String)}. */
    public static void log(String tag, String message) {
        // Goes through logMessage and its gate.
        logMessage(tag, message);
    }

    // Short names the callers use for the loggers above.
    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }

    public static void info(String tag, String message) {
        logInfo(tag, message);
    }

    public static void i(String tag, String message) {
        logInfo(tag, message);
    }

    public static void warn(String tag, String message) {
        logWarning(tag, message);
    }

    public static void w(String tag, String message) {
        logWarning(tag, message);
    }

    /**
     * The two-argument error forms pass a null throwable, so their lines end with the suffix and
     * an empty stack trace.
     */
    public static void error(String tag, String message) {
        logError(tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        logError(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        logError(tag, message, null);
    }

    public static void e(String tag, String message, Throwable throwable) {
        logError(tag, message, throwable);
    }

    public static void logError(String tag, String message) {
        logError(tag, message, null);
    }

    public static void report(String tag, String message) {
        // report, logWithStack and logException all reach logError, with or without a throwable.
        logError(tag, message, null);
    }

    public static void logWithStack(String tag, String message) {
        logError(tag, message, null);
    }

    public static void logWithStack(String tag, String message, Throwable throwable) {
        logError(tag, message, throwable);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        logError(tag, message, throwable);
    }

    /** Packed forms of {@link #reflective_dispatch(Object[], int, int, int)}. */
    public static Object logEvent(Object[] args, int key, int mask, int timestamp) {
        // Both packed forms pass their arguments unchanged to reflective_dispatch, so args must
        // hold the tag and the message.
        return reflective_dispatch(args, key, mask, timestamp);
    }

    public static Object logDispatch(Object[] args, int key, int mask, int timestamp) {
        return reflective_dispatch(args, key, mask, timestamp);
    }

    /**
     * Prints a tag and message to the console.
     */
    public static void logMessage(String tag, String message) {
        int parity = 2 % 2;
        int step = cursorB + 47;
        cursorA = step % 128;
        int branch = step % 2;
        output: {
            // Nothing is printed when the flag is true; otherwise the helper must also return
            // true.
            if (!isLoggingEnabled()) {
                int innerStep = cursorB + 115;
                cursorA = innerStep % 128;
                if (innerStep % 2 == 0) {
                    boolean flag = (Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001,
                            1598233004, (int) System.currentTimeMillis());
                    int trap = 95 / 0;
                    if (!flag) {
                        break output;
                    }
                } else if (!(Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001, 1598233004,
                        (int) System.currentTimeMillis())) {
                    // A false answer from the helper leaves the output block without printing.
                    break output;
                }
                PrintStream out = System.out;
                int[] prefixData = {};
                int prefixLength = 9 - ExpandableListView.getPackedPositionGroup(0L);
                Object[] prefixOut = new Object[1];
                decodeString(prefixData, prefixLength, prefixOut);
                String prefix = ((String) prefixOut[0]).intern();
                int[] infixData = {-103621752, -214368732};
                // getOffsetAfter on empty text at offset 0 returns 0, so the separator keeps one
                // char.
                int infixLength = 1 - TextUtils.getOffsetAfter("", 0);
                Object[] infixOut = new Object[1];
                decodeString(infixData, infixLength, infixOut);
                out.println(prefix + tag + ((String) infixOut[0]).intern() + message);
            }
        }
        isLoggingEnabled();
        int nextStep = cursorB + 107;
        cursorA = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
    }

    /**
     * Logs a warning message with a Throwable if one is available.
     *
     * @param message   A simple description of what happened.
     * @param throwable The exception that caused this warning.
     */
    /** Logs a warning message without a Throwable. */
    public static void logWarning(String tag, String message) {
        // Warnings without a throwable end with an empty stack trace.
        logWarning(tag, message, null);
    }

    public static void logWarning(String tag, String message, Throwable throwable) {
        int parity = 2 % 2;
        int step = cursorA + 73;
        cursorB = step % 128;
        if (step % 2 != 0) {
            isLoggingEnabled();
            throw null;
        }
        // Printing again needs the flag false and the helper true.
        if (!isLoggingEnabled()) {
            int innerStep = cursorA + 73;
            cursorB = innerStep % 128;
            if (innerStep % 2 != 0) {
                ((Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001, 1598233004,
                        (int) System.currentTimeMillis())).booleanValue();
                ((Object) null).hashCode();
                throw null;
            }
            if ((Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001, 1598233004,
                    (int) System.currentTimeMillis())) {
                PrintStream out = System.out;
                int[] prefixData = {};
                int prefixLength = 9 - (ViewConfiguration.getPressedStateDuration() >> 16);
                Object[] prefixOut = new Object[1];
                decodeString(prefixData, prefixLength, prefixOut);
                String prefix = ((String) prefixOut[0]).intern();
                int[] infixData = {-103621752, -214368732};
                // As in logLong, lastIndexOf on an empty string returns -1, so the separator keeps
                // one char.
                int infixLength = -TextUtils.lastIndexOf("", '0', 0);
                Object[] infixOut = new Object[1];
                decodeString(infixData, infixLength, infixOut);
                String infix = ((String) infixOut[0]).intern();
                int[] suffixData = {-103621752, -214368732};
                // A fling velocity below 65536 shifts to 0, so one char of the block follows the
                // message.
                int suffixLength = 1 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                Object[] suffixOut = new Object[1];
                decodeString(suffixData, suffixLength, suffixOut);
                // The warning line is prefix, tag, separator, message, second piece, then the
                // stack trace of the throwable.
                out.println(prefix + tag + infix + message + ((String) suffixOut[0]).intern()
                        + stackTraceOf(throwable));
            }
        }
        isLoggingEnabled();
    }

    /**
     * Retrieves a stack trace.
     *
     * @param throwable An exception with a stack trace.
     * @return The stack trace as a String, or an empty String.
     */
    public static String stackTraceOf(Throwable throwable) {
        int parity = 2 % 2;
        int step = cursorB + 119;
        cursorA = step % 128;
        int branch = step % 2;
        // With the flag true, or the helper false, the result depends on a second flag read: the
        // trace when the flag is true, otherwise an empty string.
        if (isLoggingEnabled() || !(Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001,
                1598233004, (int) System.currentTimeMillis())) {
            if (!isLoggingEnabled()) {
                return "";
            }
            return Log.getStackTraceString(throwable);
        }
        int innerStep = cursorB + 27;
        cursorA = innerStep % 128;
        if (innerStep % 2 == 0) {
            Log.getStackTraceString(throwable);
            throw null;
        }
        // With the flag false and the helper true, the stack trace is returned after the cursors
        // advance.
        String stackTrace = Log.getStackTraceString(throwable);
        int nextStep = cursorB + 89;
        cursorA = nextStep % 128;
        int nextBranch = nextStep % 2;
        return stackTrace;
    }

    public static void logDebug(String tag, String message) {
        // Packs tag and message into the array layout reflective_dispatch expects, with the
        // current time truncated to int.
        reflective_dispatch(new Object[]{tag, message}, 1282735529, -1282735529, (int) System.currentTimeMillis());
    }

    /**
     * Builds a reflection method name from keyBytes, stored in out[0].
     */
    private static void decodeName(short key, int bit, int bit2, Object[] out) {
        // Output byte i is key + 99 minus the sum of keyBytes from position bit*4+4 onward; with
        // bit 0 and bit2 -1, the name has 4 bytes and reads keyBytes[4] to keyBytes[6].
        int index = bit * 4 + 4;
        int value = key + 99;
        int length = 1 - bit2 * 3;
        byte[] source = keyBytes;
        byte[] digest = new byte[length];
        int i;
        // Without a source array, the start value becomes length minus index and reading begins
        // one position later.
        if (source == null) {
            value = length + -index;
            index++;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            int next = i + 1;
            // The current value is written first, so a length of 1 produces a name without reading
            // keyBytes.
            digest[i] = (byte) value;
            if (next == length) {
                // The deprecated String(byte[], int) constructor maps each byte to one char using
                // high byte 0, so bytes give chars 0 to 255.
                out[0] = new String(digest, 0);
                return;
            }
            value += -source[index];
            index++;
            i = next;
        }
    }

    static void initKeys() {
        // Sets the byte table read by decodeName and the seed; the static initializer calls this
        // before anything else.
        keyBytes = new byte[]{};
        seed = 176;
    }

    /**
     * Throws the given Throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the generic T is erased, so any Throwable escapes unchecked; callers write
        // throw rethrow(...) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
