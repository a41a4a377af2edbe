/*
 * VerifyCallback handles the outcome of a verification request for a VerifyMobileFragment. On
 * success it logs a message and asks the fragment to fetch user details. It hands the fragment a
 * VerifyCallbackListener that wraps this instance, so the next step can reach the same fragment.
 * On error it logs a warning, updates the fragment's state and shows an error dialog. Log text
 * comes from decode, which rebuilds characters by calling static methods found through reflection,
 * cached in ReflectionCache.methods under fixed integer ids and named by decodeName from keyBytes;
 * the static counters are shared by every instance and rewritten modulo 128 on each call.
 */
package com.pelvinex.android.vdca.app.locator;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.errors.conflict.ReasonAwareErrorHandler;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;

import java.lang.reflect.Method;

final class VerifyCallback implements ApiClient.VerificationCallback {
    /**
     * Read by decodeName and by the name-building steps in decode; set by initKey from the static
     * initializer, so it is in place before any decode call.
     */
    private static byte[] keyBytes = null;

    private static int keyOffset = 0;

    /**
     * flowCounter and flowState advance each other through decode: each step adds a constant to
     * one and stores the sum modulo 128 in the other, keeping both in 0..127.
     */
    private static int flowCounter;

    private static int flowState;

    private static int callState;

    private static int callCounter;

    private static char[] encodedChars;

    /**
     * Kept package-visible so VerifyCallbackListener can reach the fragment through
     * callback.fragment.
     */
    final VerifyMobileFragment fragment;
    static {
        initKey();
        flowCounter = 0;
        flowState = 1;
        callState = 0;
        callCounter = 1;
        encodedChars = new char[]{};
    }

    // Decodes an obfuscated string into out[0]; params holds start, length, shift and rotation.
    private static void decode(String byteSource, int[] params, boolean reverse, Object[] out) {
        // Every failure inside, checked ones included, leaves through sneakyThrow at the end, so
        // callers need no throws clause.
        try {
            int padding = 2 % 2;
            // Example: with flowState 1 the sum is 60, so flowCounter becomes 60; the parity value
            // is computed but not read.
            int step = flowState + 59;
            flowCounter = step % 128;
            int parity = step % 2;
            // An empty source returns at once, before params is read, so a caller may pass an
            // empty params array with it.
            if ("".equals(byteSource)) { out[0] = ""; return; }
            // A null source stays null, which later skips the per-position transform pass.
            byte[] flags = (byte[]) (byteSource != null ? byteSource.getBytes("") : byteSource);
            DecodeState2 state = new DecodeState2();
            // params needs at least four entries: start and length select a window of the
            // character table, shift is subtracted afterwards and rotation turns the window left.
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = encodedChars;
            Throwable failure;
            // Any reflective call that throws jumps out of this block to the unwrap-and-rethrow
            // steps below, leaving out[0] unset.
            decoding: {
                // Each table entry is replaced by the char a reflected single-int method returns
                // for it; the resolved copy, not encodedChars itself, is used from here on.
                if (table != null) {
                    int tableStep = flowCounter + 53;
                    flowState = tableStep % 128;
                    char[] resolved;
                    int index;
                    int tableLength;
                    // When the step is even the loop starts at index 1, so slot 0 of the resolved
                    // table keeps the default '\0'; e.g. flowCounter 60 gives 113, which is odd,
                    // so every slot is filled.
                    if (tableStep % 2 == 0) {
                        tableLength = table.length;
                        resolved = new char[tableLength];
                        index = 1;
                    } else {
                        tableLength = table.length;
                        resolved = new char[tableLength];
                        index = 0;
                    }
                    for (; index < tableLength; index++) {
                        char encoded = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) encoded};
                            // The Method is looked up only when the cache has nothing under this
                            // id, then stored, so later calls skip loadClass and getMethod.
                            Object method = ReflectionCache.methods.get(-1806255874);
                            if (method == null) {
                                Class holder = (Class) ReflectionCache.loadClass(TextUtils.getTrimmedLength("") + 1820,
                                        KeyEvent.getDeadChar(0, 0) + 35,
                                        (char) ExpandableListView.getPackedPositionGroup(0L));
                                byte first = (byte) (keyBytes[1] + 1);
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second + 3), name);
                                method = holder.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(-1806255874, method);
                            }
                            // Invoked as a static method with a null receiver; the boxed Character
                            // result is unboxed, so a null return would throw here.
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decoding;
                        }
                        resolved[index] = charValue;
                    }
                    table = resolved;
                }
                // Throws ArrayIndexOutOfBoundsException unless the window from start of the given
                // length lies inside the resolved table.
                char[] chars = new char[length];
                System.arraycopy(table, start, chars, 0, length);
                // flags must be at least length long; each position with flag 1 goes through the
                // method cached as 189005489, any other value through the one cached as
                // 1076509170.
                if (flags != null) {
                    int flagStep = flowState + 93;
                    flowCounter = flagStep % 128;
                    int flagParity = flagStep % 2;
                    char[] decoded = new char[length];
                    state.position = 0;
                    int loopStep = flowState + 113;
                    flowCounter = loopStep % 128;
                    int loopParity = loopStep % 2;
                    // Both transforms take the current char and the char decoded just before it,
                    // so output chains left to right, seeded with '\0' for position 0.
                    char previous = '\0';
                    while (state.position < length) {
                        if (flags[state.position] == 1) {
                            int branchStep = flowCounter + 87;
                            flowState = branchStep % 128;
                            int branchParity = branchStep % 2;
                            int target = state.position;
                            char current = chars[state.position];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methods.get(189005489);
                                if (method == null) {
                                    Class holder = (Class) ReflectionCache.loadClass(1386
                                            - View.combineMeasuredStates(0, 0), ImageFormat.getBitsPerPixel(0) + 43,
                                            (char) (View.resolveSize(0, 0) + 28911));
                                    byte first = (byte) (keyBytes[1] + 1);
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = holder.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methods.put(189005489, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decoding;
                            }
                            decoded[target] = charValue;
                            int endStep = flowCounter + 111;
                            flowState = endStep % 128;
                            int endParity = endStep % 2;
                        } else {
                            int target = state.position;
                            char current = chars[state.position];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methods.get(1076509170);
                                if (method == null) {
                                    int classId = TextUtils.lastIndexOf("", '0', 0, 0) + 1387;
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    Class holder = (Class) ReflectionCache.loadClass(classId,
                                            (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 41,
                                            (char) (28911 - Drawable.resolveOpacity(0, 0)));
                                    byte first = keyBytes[1];
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    decodeName(second, (byte) second, (byte) -first, name);
                                    method = holder.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methods.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decoding;
                            }
                            decoded[target] = charValue;
                        }
                        // Set after the write so the next position sees this result.
                        previous = decoded[state.position];
                        // The loop has no increment of its own; state.position moves only through
                        // this reflected call, which receives the same DecodeState2 as both
                        // arguments.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methods.get(1378882838);
                            if (method == null) {
                                Class holder = (Class) ReflectionCache.loadClass(View.MeasureSpec.getMode(0) + 1317,
                                        34 - Color.green(0), (char) View.combineMeasuredStates(0, 0));
                                byte[] key = keyBytes;
                                byte first = (byte) (key[1] + 1);
                                byte second = (byte) key.length;
                                Object[] name = new Object[1];
                                decodeName(first, (byte) first, second, name);
                                method = holder.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decoding;
                        }
                    }
                    chars = decoded;
                }
                // Rotates left by rotation, which must not exceed length. Example: length 5,
                // rotation 2, "abcde": split is 3, copy[0..2) goes to chars[3..5) and copy[2..5)
                // to chars[0..3), giving "cdeab".
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                // Applied after the rotation, so step order fixes the output: "cdeab" reversed
                // becomes "baedc".
                if (reverse) {
                    char[] reversed = new char[length];
                    state.position = 0;
                    while (state.position < length) {
                        reversed[state.position] = chars[length - state.position - 1];
                        state.position++;
                    }
                    chars = reversed;
                }
                // When flowState + 19 is odd the loop starts at 1 and position 0 keeps its value;
                // otherwise every char has params[2], the same value as shift, subtracted.
                if (shift > 0) {
                    int shiftStep = flowState + 19;
                    flowCounter = shiftStep % 128;
                    int next = shiftStep % 2 != 0 ? 1 : 0;
                    while (true) {
                        state.position = next;
                        if (state.position >= length) {
                            break;
                        }
                        chars[state.position] = (char) (chars[state.position] - params[2]);
                        next = state.position + 1;
                    }
                }
                out[0] = new String(chars);
                return;
            }
            // Reflection wraps exceptions raised by the invoked method, so the cause is thrown
            // when present and the wrapper only when it has none.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows unchanged; the throw-call form lets the compiler treat the catch as ending
            // the method.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Holds the fragment for both handlers here and for VerifyCallbackListener.
     */
    VerifyCallback(VerifyMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        int padding = 2 % 2;
        // Logging happens before the user-details request, so the message is written even if
        // fetchUserDetails throws.
        String logTag = VerifyMobileFragment.logTag;
        int[] params = {};
        Object[] message = new Object[1];
        decode("",
                params, true, message);
        ConsoleLogger.logLong(logTag, ((String) message[0]).intern());
        // Passing this lets the listener reach the fragment through callback.fragment when the
        // details arrive.
        fragment.fetchUserDetails(new VerifyCallbackListener(this));
        // Example: callCounter 1 gives 12, so callState becomes 12.
        int step = callCounter + 11;
        callState = step % 128;
        int parity = step % 2;
    }

    @Override
    public void onError(HttpResult error) {
        int padding = 2 % 2;
        String logTag = VerifyMobileFragment.logTag;
        int[] params = {};
        Object[] message = new Object[1];
        decode("",
                params, true, message);
        ConsoleLogger.logWarning(logTag, ((String) message[0]).intern());
        // Called before the dialog is shown; the dialog gets the error and a
        // ReasonAwareErrorHandler, with ErrorType.DEFAULT and false passed through.
        fragment.updateState(true, false);
        ErrorDialogs.show(fragment.getActivity(), error, ErrorType.DEFAULT, false,
                new ReasonAwareErrorHandler(), null);
        int step = callCounter + 85;
        callState = step % 128;
        int parity = step % 2;
    }

    // Builds a reflected member name from the key bytes into out[0].
    private static void decodeName(int lengthKey, short start, byte seed, Object[] out) {
        // position starts at start * 2 + 4 and length is 1 - lengthKey * 4, so lengthKey must be
        // zero or negative: 0 gives one byte, -2 gives nine.
        int position = start * 2 + 4;
        int length = 1 - lengthKey * 4;
        byte[] key = keyBytes;
        // The first byte is seed + 69; each later byte is the previous one minus the next key
        // byte. Example: seed 2 makes the first byte 71, and a key byte of 5 makes the second 66.
        int value = seed + 69;
        byte[] result = new byte[length];
        building: {
            int delta;
            int written;
            // Without a key the first byte written is seed + 69 - length, since delta starts at
            // length and the loop subtracts before writing.
            if (key == null) {
                delta = length;
                written = 0;
            } else {
                int first = 0;
                written = first + 1;
                result[first] = (byte) value;
                if (written == length) {
                    break building;
                }
                delta = key[position];
            }
            // position advances after each subtraction, so byte i (i at least 1) uses key[start *
            // 2 + 4 + i - 1].
            while (true) {
                value += -delta;
                position++;
                int slot = written;
                written = slot + 1;
                result[slot] = (byte) value;
                if (written == length) {
                    break;
                }
                delta = key[position];
            }
        }
        // The String(byte[], int) constructor uses 0 as the high byte, so each byte becomes one
        // char in 0..255 with no charset decoding.
        out[0] = new String(result, 0);
    }

    /**
     * Run from the static initializer; sets the key that decodeName and decode read.
     */
    static void initKey() {
        keyBytes = new byte[]{};
        keyOffset = 130;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves as-is whatever its type;
        // the declared RuntimeException is never actually returned.
        throw (T) thrown;
    }
}
