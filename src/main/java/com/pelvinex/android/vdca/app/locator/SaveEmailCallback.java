/*
 * Last step of the add path: EmailCheckCallback creates it with the email returned by the check
 * and passes it to fragment.loadUser. On success it logs, loads the returned Vuser into the
 * fragment's session state, tells the host listener the old and new emails and ends loading. On
 * error it shows an error dialog and ends loading. decode rebuilds a string from a slice of a
 * transformed alphabet, optionally chaining each character with the previous one, then rotating,
 * reversing and shifting.
 */
package com.pelvinex.android.vdca.app.locator;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.contact.Vuser;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;

import java.lang.reflect.Method;

/**
 * Receives the loaded user after the email check and notifies the listener.
 */
final class SaveEmailCallback implements ApiClient.EmailCallback {

    /**
     * Byte table read by decodeMethodName. keyOffset is also masked with & 3 and & 1 to build
     * reflection arguments in decode.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset;
    private static int decodeStateA;
    private static int decodeStateB;
    private static int flowStateA;
    private static int flowStateB;
    /**
     * Source table for decode. Each entry passes through a reflective transform before a slice of
     * it is copied.
     */
    private static char[] alphabet;
    /**
     * parent gives access to the fragment and to the email the user typed, and newEmail is the
     * address returned by the check.
     */
    private EmailCheckCallback parent;
    private String newEmail;

    static {
        keyOffset = 0;
        initKeyBytes();
        decodeStateA = 0;
        decodeStateB = 1;
        flowStateA = 0;
        flowStateB = 1;
        alphabet = new char[]{};
    }

    /**
     * Decodes an obfuscated string into result[0]; params holds start, length, shift and rotation.
     */
    private static void decode(String mask, int[] params, boolean reverse, Object[] result) {
        try {
            // An empty mask gives an empty result before params is read.
            if ("".equals(mask)) { result[0] = ""; return; }
            Object raw = mask;
            int zero = 2 % 2;
            int step = decodeStateA + 91;
            decodeStateB = step % 128;
            int parity = step % 2;
            if (mask != null) {
                // The mask becomes one flag byte per character through ISO-8859-1, and a null mask
                // means no per-character chaining.
                raw = mask.getBytes("ISO-8859-1");
                int maskStep = decodeStateB + 11;
                decodeStateA = maskStep % 128;
                int maskParity = maskStep % 2;
            }
            byte[] flags = (byte[]) raw;
            DecodeState2 state = new DecodeState2();
            // params must hold at least four ints. start and length pick the slice of the
            // alphabet, and shift and rotation control the final steps.
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = SaveEmailCallback.alphabet;
            Throwable error;
            failed: {
                if (table != null) {
                    int tableLength = table.length;
                    char[] decodedTable = new char[tableLength];
                    for (int index = 0; index < tableLength; index++) {
                        char entry = table[index];
                        char decodedEntry;
                        try {
                            Object[] args = {(int) entry};
                            Object method = ReflectionCache.methods.get(-1806255874);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getScrollDefaultDelay()
                                        >> 16) + 1820, (android.os.Process.getThreadPriority(0) + 20 >> 6) + 35,
                                        (char) TextUtils.getOffsetAfter("", 0));
                                byte low = (byte) (keyOffset & 3);
                                byte high = (byte) (low - 3);
                                Object[] name = new Object[1];
                                decodeMethodName(low, high, (byte) high, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(-1806255874, method);
                            }
                            decodedEntry = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                        decodedTable[index] = decodedEntry;
                    }
                    table = decodedTable;
                }
                char[] chars = new char[length];
                // start + length must not exceed the table length, or arraycopy throws
                // IndexOutOfBoundsException.
                System.arraycopy(table, start, chars, 0, length);
                if (flags != null) {
                    int flagsStep = decodeStateB + 15;
                    decodeStateA = flagsStep % 128;
                    int flagsParity = flagsStep % 2;
                    char[] output = new char[length];
                    state.index = 0;
                    char previous = '\0';
                    // The mask must be at least length bytes long. A flag of 1 at a position
                    // selects one reflective method, and any other value selects the other.
                    while (state.index < length) {
                        if (flags[state.index] == 1) {
                            int target = state.index;
                            char current = chars[state.index];
                            char decoded;
                            try {
                                Object[] args = new Object[2];
                                // Both methods receive the current slice character and the
                                // previously decoded one, starting from '\0', so each result
                                // depends on every earlier result.
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methods.get(189005489);
                                if (method == null) {
                                    int classId = 1386 - Gravity.getAbsoluteGravity(0, 0);
                                    int nameLength = 42 - Color.red(0);
                                    long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    Class type = (Class) ReflectionCache.loadClass(classId, nameLength,
                                            (char) ((timeout < 0L ? -1
                                            : timeout == 0L ? 0 : 1) + 28910));
                                    byte low = (byte) 0;
                                    byte high = (byte) low;
                                    Object[] name = new Object[1];
                                    decodeMethodName(low, high, (byte) high, name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methods.put(189005489, method);
                                }
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            output[target] = decoded;
                        } else {
                            int target = state.index;
                            char current = chars[state.index];
                            char decoded;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methods.get(1076509170);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(1386
                                            - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                            ExpandableListView.getPackedPositionChild(0L) + 43,
                                            (char) (28911 - View.resolveSizeAndState(0, 0, 0)));
                                    byte low = (byte) (keyOffset & 1);
                                    byte high = (byte) (low - 1);
                                    Object[] name = new Object[1];
                                    decodeMethodName(low, high, (byte) high, name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methods.put(1076509170, method);
                                }
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            output[target] = decoded;
                        }
                        // previous is taken from output, the decoded value, not from the original
                        // slice.
                        previous = output[state.index];
                        // state.index is advanced only inside this reflective call, which the loop
                        // depends on to end.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methods.get(1378882838);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(1316
                                        - TextUtils.indexOf("", '0', 0, 0), 34 - KeyEvent.getDeadChar(0, 0),
                                        (char) (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                byte low = (byte) keyBytes.length;
                                byte high = (byte) (low - 4);
                                Object[] name = new Object[1];
                                decodeMethodName(low, high, (byte) high, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                    }
                    chars = output;
                }
                // Rotates left by rotation. For length 5 and rotation 2, abcde becomes cdeab:
                // copy[2..4] moves to the front and copy[0..1] to the end. rotation must not
                // exceed length.
                if (rotation > 0) {
                    int rotateStep = decodeStateB + 13;
                    decodeStateA = rotateStep % 128;
                    int rotateParity = rotateStep % 2;
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                // Reverses the whole array: for length 4, position 0 takes chars[3] and position 3
                // takes chars[0].
                if (reverse) {
                    int reverseStep = decodeStateB + 77;
                    decodeStateA = reverseStep % 128;
                    int reverseParity = reverseStep % 2;
                    char[] reversed = new char[length];
                    int position = 0;
                    while (true) {
                        state.index = position;
                        if (state.index >= length) {
                            break;
                        }
                        reversed[state.index] = chars[length - state.index - 1];
                        position = state.index + 1;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    int shiftStep = decodeStateB + 53;
                    decodeStateA = shiftStep % 128;
                    int shiftParity = shiftStep % 2;
                    int position = 0;
                    while (true) {
                        state.index = position;
                        if (state.index >= length) {
                            break;
                        }
                        int loopStep = decodeStateA + 17;
                        decodeStateB = loopStep % 128;
                        if (loopStep % 2 == 0) {
                            chars[state.index] = (char) (chars[state.index] / params[4]);
                            position = state.index % 0;
                            continue;
                        }
                        // Subtracts the shift held in params[2] and moves to the next position.
                        // With shift 3, 'd' becomes 'a'.
                        chars[state.index] = (char) (chars[state.index] - params[2]);
                        position = state.index + 1;
                    }
                }
                result[0] = new String(chars);
                return;
            }
            // Unwraps InvocationTargetException so the caller sees the original exception.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    SaveEmailCallback(EmailCheckCallback parent, String newEmail) {
        this.parent = parent;
        this.newEmail = newEmail;
    }

    @Override
    public void onSuccess(Vuser vuser) {
        int zero = 2 % 2;
        int step = flowStateA + 3;
        flowStateB = step % 128;
        int parity = step % 2;
        String tag = AddEmailFragment.LOG_TAG;
        int[] params = {};
        Object[] message = new Object[1];
        decode("", params,
                false, message);
        ConsoleLogger.logLong(tag, ((String) message[0]).intern());
        // The profile is loaded into the fragment's session state before the listener is called.
        parent.fragment.sessionState.loadProfile(vuser);
        // Passes the typed email as the old one and the email returned by the check as the new
        // one.
        parent.fragment.listener.saveButtonClickedOnAddEmailScreen(parent.email, newEmail);
        // Ends the loading state that addEmailAndSave began.
        parent.fragment.setLoadingState(true, false);
        int nextStep = flowStateB + 25;
        flowStateA = nextStep % 128;
        if (nextStep % 2 != 0) {
            int trap = 46 / 0;
        }
    }

    @Override
    public void onError(HttpResult result) {
        int zero = 2 % 2;
        // Shows the error dialog with a FinishActivityErrorHandler, then ends the loading state
        // begun in addEmailAndSave.
        ErrorDialogs.show(parent.fragment.getActivity(), result,
                ErrorType.DEFAULT, false,
                new FinishActivityErrorHandler(), null);
        parent.fragment.setLoadingState(true, false);
        int step = flowStateA + 41;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            int trap = 10 / 0;
        }
    }

    /**
     * Builds the name of a reflectively called method into result[0].
     */
    private static void decodeMethodName(byte first, int second, byte third, Object[] result) {
        // Writes third * 3 + 1 bytes. Each byte after the first subtracts the next key entry from
        // the running value, so third 1 gives four bytes.
        int value = first + 69;
        byte[] key = keyBytes;
        int index = 4 - second * 4;
        int last = third * 3;
        byte[] bytes = new byte[last + 1];
        int position;
        if (key == null) {
            value = last + -index;
            index++;
            position = 0;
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
            value += -key[index];
            index++;
        }
    }

    /**
     * Sets the table and offset read by decodeMethodName and decode.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 95;
    }

    /**
     * Rethrows any Throwable without declaring it, as in AddEmailFragment.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
