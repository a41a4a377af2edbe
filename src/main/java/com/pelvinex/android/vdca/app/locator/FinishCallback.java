/*
 * Final step of the update path, reached through the FinishCallback that ConfirmCallback passes
 * on. On success it replaces the directory stored for the fragment's initial email, ends loading,
 * shows the success message and finishes the activity. On error it logs, ends loading, shows an
 * error dialog and makes the email field accessible again. Every fragment field it touches is
 * reached through parentConfirm.fragment.
 */
package com.pelvinex.android.vdca.app.locator;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.contact2.ContactDirectory;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.StreamState;

import com.pelvinex.android.vdca.app.util.CharPermuter;
import java.lang.reflect.Method;

/**
 * Stores the updated contact and closes the screen.
 */
final class FinishCallback implements ApiClient.FinishListener {

    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    private static int decodeStateA;
    private static int decodeStateB;
    private static int flowStateA;
    private static int flowStateB;
    /**
     * Key read by decode in two places. XORed with a constant, it drives the initial permutation,
     * and unchanged, it is passed to the per-character reflective step.
     */
    private static long streamKey;
    /**
     * Link back to the ConfirmCallback whose fragment this callback updates. It is set once in the
     * constructor.
     */
    private ConfirmCallback parentConfirm;

    static {
        initKeyBytes();
        decodeStateA = 0;
        decodeStateB = 1;
        flowStateA = 0;
        flowStateB = 1;
        streamKey = 6375718615385160489L;
    }

    /**
     * Decodes an obfuscated string into result[0] using a key stream; the first four characters are dropped.
     */
    private static void decode(String encoded, int length, Object[] result) {
        try {
            int zero = 2 % 2;
            int step = decodeStateB + 23;
            decodeStateA = step % 128;
            if (step % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            Object source;
            if (encoded != null) {
                source = encoded.toCharArray();
                int charsStep = decodeStateB + 11;
                decodeStateA = charsStep % 128;
                int charsParity = charsStep % 2;
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            StreamState state = new StreamState();
            // CharPermuter.permute builds the working array from the key, the input and length.
            // The loop below then rewrites it in place.
            char[] output = CharPermuter.permute(FinishCallback.streamKey ^ 0x5cfb41d05d94ffa8L, chars, length);
            // Positions 0..3 are not rewritten here. They act as the seed that each later
            // character is combined with, and they are dropped from the result.
            state.index = 4;
            while (state.index < output.length) {
                int loopStep = decodeStateB + 85;
                decodeStateA = loopStep % 128;
                int loopParity = loopStep % 2;
                state.keyIndex = state.index - 4;
                int target = state.index;
                // Each character from index 4 on is XORed with one of the first four, chosen by
                // index % 4. Index 6, for example, uses output[2] and is passed with keyIndex 6 -
                // 4 = 2 and streamKey to the reflective step.
                long mixed = output[state.index] ^ output[state.index % 4];
                long keyIndex = state.keyIndex;
                long key = FinishCallback.streamKey;
                Throwable error;
                failed: {
                    char decoded;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = keyIndex;
                        args[0] = mixed;
                        Object method = ReflectionCache.methods.get(-1580678376);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.loadClass(796 - Color.green(0),
                                    KeyEvent.keyCodeFromString("") + 35, (char) (-16763885 - Color.rgb(0, 0, 0)));
                            byte low = (byte) -1;
                            byte high = (byte) -low;
                            Object[] name = new Object[1];
                            decodeMethodName(low, high, (byte) (high - 1), name);
                            method = type.getMethod((String) name[0], long.class, long.class, long.class);
                            ReflectionCache.methods.put(-1580678376, method);
                        }
                        decoded = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break failed;
                    }
                    output[target] = decoded;
                    // state.index changes only inside this second reflective call. continue then
                    // reruns the loop test.
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionCache.methods.get(-158238883);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0', 0, 0)
                                    + 1785, (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 36,
                                    (char) View.resolveSize(0, 0));
                            byte low = (byte) -1;
                            byte high = (byte) (low + 1);
                            Object[] name = new Object[1];
                            decodeMethodName(low, high, (byte) high, name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methods.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable e) {
                        error = e;
                    }
                }
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            // Drops the four seed characters. Fewer than four characters in output makes the count
            // negative and throws StringIndexOutOfBoundsException.
            result[0] = new String(output, 4, output.length - 4);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    FinishCallback(ConfirmCallback parent) {
        parentConfirm = parent;
    }

    @Override
    public void onSuccess(ContactDirectory contactDirectory) {
        int zero = 2 % 2;
        // Removing and then putting under the same initial email replaces the stored directory
        // with the one just returned.
        ContactRepository.removeDirectory(parentConfirm.fragment.initialEmail);
        ContactRepository.putDirectory(parentConfirm.fragment.initialEmail, contactDirectory);
        parentConfirm.fragment.setLoadingState(true, false);
        // The text shown is the successMessage that the fragment loaded in onViewCreated.
        AlertUtils.showAlert(new AlertUtils.AlertMessage(parentConfirm.fragment.successMessage,
                AlertUtils.MessageType.SUCCESS, false));
        parentConfirm.fragment.emailInput.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // getActivity() must still be attached here, because the result is dereferenced to close
        // the screen.
        parentConfirm.fragment.getActivity().finish();
        int step = flowStateB + 37;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }


    @Override
    public void onError(HttpResult result) {
        int zero = 2 % 2;
        String tag = AddEmailFragment.LOG_TAG;
        // Drawable.resolveOpacity returns its first argument when both are equal, so length is 1
        // here.
        int length = 1 - Drawable.resolveOpacity(0, 0);
        Object[] message = new Object[1];
        decode("",
                length, message);
        ConsoleLogger.logLong(tag, ((String) message[0]).intern());
        parentConfirm.fragment.setLoadingState(true, false);
        ErrorDialogs.show(parentConfirm.fragment.getActivity(), result,
                ErrorType.DEFAULT, false,
                new FinishActivityErrorHandler(), null);
        parentConfirm.fragment.emailInput.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        int step = flowStateB + 61;
        flowStateA = step % 128;
        int parity = step % 2;
    }

    /**
     * Builds the name of a reflectively called method into result[0].
     */
    private static void decodeMethodName(byte first, byte second, byte third, Object[] result) {
        // Writes 1 - third * 2 bytes, so third must be 0 or negative. third -1 gives three bytes,
        // with last = 2.
        int index = first + 4;
        int value = second + 115;
        byte[] key = keyBytes;
        int doubled = third * 2;
        byte[] bytes = new byte[1 - doubled];
        int last = 0 - doubled;
        int position;
        if (key == null) {
            value = index + value;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            index++;
            if (position == last) {
                result[0] = new String(bytes, 0);
                return;
            }
            position++;
            value += key[index];
        }
    }

    /**
     * Sets the table and offset read by decodeMethodName.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 6;
    }

    /**
     * Rethrows any Throwable without declaring it, as in AddEmailFragment.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
