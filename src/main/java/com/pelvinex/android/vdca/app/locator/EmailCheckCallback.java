/*
 * Handles the response to the email check started by AddEmailFragment.addEmailAndSave. A non-empty
 * email from the server leads to fragment.loadUser with a SaveEmailCallback carrying both emails,
 * while an empty or null one leads to no further call. On error it logs a decoded warning with the
 * typed email, ends loading, shows an error dialog with a ConflictReasonErrorHandler and makes the
 * email field accessible again. decode maps input codes through a transformed alphabet in reverse
 * order and takes them from one of three inputs.
 */
package com.pelvinex.android.vdca.app.locator;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.errors.conflict.ConflictReasonErrorHandler;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;

import java.lang.reflect.Method;

/**
 * Handles the result of checking a newly added email.
 */
final class EmailCheckCallback implements ApiClient.EmailCheckListener {

    /**
     * Byte table and offset read by decodeMethodName, set in initKeyBytes.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    private static int decodeStateA;
    private static int decodeStateB;
    private static int flowStateA;
    private static int flowStateB;
    /**
     * alphabet is the lookup table, and alphabetKey is turned into the shift that decode subtracts
     * from each looked-up character. The two flags choose which input decode reads.
     */
    private static char[] alphabet;
    private static int alphabetKey;
    private static boolean decodeChars;
    private static boolean decodeBytes;

    /**
     * email is the address the user typed. It appears in the error log, and SaveEmailCallback
     * passes it on as the old email.
     */
    final AddEmailFragment fragment;
    final String email;

    static {
        initKeyBytes();
        decodeStateA = 0;
        decodeStateB = 1;
        flowStateA = 0;
        flowStateB = 1;
        alphabet = new char[]{};
        alphabetKey = 1445548266;
        decodeChars = true;
        decodeBytes = true;
    }

    /**
     * Decodes an obfuscated string into result[0] by looking its characters up in the alphabet.
     */
    private static void decode(int[] codes, String encodedBytes, String encodedChars, int offset, Object[] result) {
        try {
            Object raw = encodedBytes;
            int zero = 2 % 2;
            int step = decodeStateA + 27;
            int next = step % 128;
            decodeStateB = next;
            int parity = step % 2;
            Object charSource;
            // A null char input stays null. That is harmless unless the char path is chosen, where
            // chars.length then throws NullPointerException.
            if (encodedChars != null) {
                next += 33;
                decodeStateA = next % 128;
                int charParity = next % 2;
                charSource = encodedChars.toCharArray();
            } else {
                charSource = encodedChars;
            }
            char[] chars = (char[]) charSource;
            // ISO-8859-1 turns each char into one byte of its low 8 bits, so every character
            // yields exactly one byte.
            byte[] bytes = (byte[]) (encodedBytes != null ? encodedBytes.getBytes("ISO-8859-1") : raw);
            IndexRange range = new IndexRange();
            char[] table = EmailCheckCallback.alphabet;
            Throwable error;
            failed: {
                // Each alphabet entry goes through a cached reflective method, building a
                // transformed copy while the static array stays unchanged.
                if (table != null) {
                    int tableStep = decodeStateB + 111;
                    decodeStateA = tableStep % 128;
                    int tableParity = tableStep % 2;
                    int length = table.length;
                    char[] decodedTable = new char[length];
                    for (int index = 0; index < length; index++) {
                        char entry = table[index];
                        char decodedEntry;
                        try {
                            Object[] args = {(int) entry};
                            Object method = ReflectionCache.methods.get(844744935);
                            if (method == null) {
                                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class type = (Class) ReflectionCache.loadClass(1570
                                        - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                                        36 - (degrees > 0.0 ? 1
                                        : degrees == 0.0 ? 0 : -1),
                                        (char) (TextUtils.indexOf("", "") + 2973));
                                byte low = (byte) 0;
                                byte high = (byte) low;
                                Object[] name = new Object[1];
                                decodeMethodName(low, high, (byte) high, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(844744935, method);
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
                // A second reflective method turns alphabetKey into shift, which every output
                // character has subtracted.
                int key = EmailCheckCallback.alphabetKey;
                int shift;
                try {
                    Object[] args = {key};
                    Object method = ReflectionCache.methods.get(843897544);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(Color.blue(0) + 1641,
                                (ViewConfiguration.getEdgeSlop() >> 16) + 35,
                                (char) (500 - (ViewConfiguration.getPressedStateDuration() >> 16)));
                        byte low = (byte) 0;
                        byte high = (byte) (low + 1);
                        Object[] name = new Object[1];
                        decodeMethodName(low, high, (byte) (high - 1), name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methods.put(843897544, method);
                    }
                    shift = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    error = e;
                    break failed;
                }
                // The byte input wins when decodeBytes is set, then the char input when
                // decodeChars is set. The int array codes is used only when both flags are false,
                // and the static initializer sets both to true.
                if (decodeBytes) {
                    int bytesStep = decodeStateA + 21;
                    decodeStateB = bytesStep % 128;
                    int bytesParity = bytesStep % 2;
                    range.length = bytes.length;
                    char[] output = new char[range.length];
                    range.index = 0;
                    int loopStep = decodeStateB + 103;
                    decodeStateA = loopStep % 128;
                    int loopParity = loopStep % 2;
                    while (range.index < range.length) {
                        // Output is filled front to back from the input read back to front, so for
                        // three bytes output[0] comes from bytes[2]. Bytes are signed, so values
                        // of 0x80 and above are negative before offset is added.
                        output[range.index] = (char) (table[bytes[range.length - 1 - range.index] + offset] - shift);
                        // range.index is advanced only inside this reflective call. The loop has
                        // no increment of its own.
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object method = ReflectionCache.methods.get(-1148378032);
                            if (method == null) {
                                float pointLength = PointF.length(0.0F, 0.0F);
                                method = ((Class) ReflectionCache.loadClass(69
                                        - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                        ImageFormat.getBitsPerPixel(0) + 35,
                                        (char) (View.resolveSizeAndState(0, 0, 0) + 52707)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methods.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                    }
                    result[0] = new String(output);
                    return;
                }
                if (decodeChars) {
                    int charsStep = decodeStateB + 1;
                    decodeStateA = charsStep % 128;
                    char[] output;
                    if (charsStep % 2 != 0) {
                        range.length = chars.length;
                        output = new char[range.length];
                        range.index = 1;
                    } else {
                        range.length = chars.length;
                        output = new char[range.length];
                        range.index = 0;
                    }
                    while (range.index < range.length) {
                        // The char path subtracts offset where the byte path adds it. With offset
                        // 3 and a last char of 'e' (101), output[0] is table[98] - shift.
                        output[range.index] = (char) (table[chars[range.length - 1 - range.index] - offset] - shift);
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object method = ReflectionCache.methods.get(-1148378032);
                            if (method == null) {
                                float fraction = TypedValue.complexToFloat(0);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                method = ((Class) ReflectionCache.loadClass(69
                                        - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                                        (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 33,
                                        (char) (52707 - TextUtils.getOffsetAfter("", 0))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methods.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                    }
                    result[0] = new String(output);
                    return;
                }
                // The int path uses the same reversal with offset subtracted. For codes {10, 20}
                // and offset 3, output[0] is table[17] - shift and output[1] is table[7] - shift.
                int position = 0;
                range.length = codes.length;
                char[] output = new char[range.length];
                while (true) {
                    range.index = position;
                    if (range.index >= range.length) {
                        break;
                    }
                    output[range.index] = (char) (table[codes[range.length - 1 - range.index] - offset] - shift);
                    position = range.index + 1;
                }
                result[0] = new String(output);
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

    EmailCheckCallback(AddEmailFragment fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    /**
     * Only a non-empty email from the check continues. The user is reloaded, and SaveEmailCallback
     * completes the add path with the typed email and this returned one.
     */
    @Override
    public void onSuccess(String newEmail) {
        int zero = 2 % 2;
        int step = flowStateB + 87;
        flowStateA = step % 128;
        checked: {
            if (step % 2 != 0) {
                boolean empty = TextUtils.isEmpty(newEmail);
                int trap = 15 / 0;
                if (empty) {
                    break checked;
                }
            } else if (TextUtils.isEmpty(newEmail)) {
                break checked;
            }
            fragment.loadUser(new SaveEmailCallback(this, newEmail));
        }
        int nextStep = flowStateA + 15;
        flowStateB = nextStep % 128;
        if (nextStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public void onError(HttpResult result) {
        int zero = 2 % 2;
        String tag = AddEmailFragment.LOG_TAG;
        int length = 127 - (ViewConfiguration.getTapTimeout() >> 16);
        Object[] message = new Object[1];
        decode(null, "",
                null, length, message);
        // The warning joins the decoded message and the typed email.
        ConsoleLogger.logWarning(tag, ((String) message[0]).intern() + email);
        // Ends the loading state begun in addEmailAndSave before the error dialog is shown.
        fragment.setLoadingState(true, false);
        ErrorDialogs.show(fragment.getActivity(), result, ErrorType.DEFAULT, false,
                new ConflictReasonErrorHandler(), null);
        // Undoes the IMPORTANT_FOR_ACCESSIBILITY_NO set when the request started, so the field can
        // be reached again to correct the email.
        fragment.emailInput.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        int step = flowStateA + 125;
        flowStateB = step % 128;
        int parity = step % 2;
    }

    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 143;
    }

    /**
     * Builds the name of a reflectively called method into result[0].
     */
    private static void decodeMethodName(int first, int second, byte third, Object[] result) {
        // Writes first * 4 + 1 bytes, ending at position last. Each byte after the first subtracts
        // the next key entry from the running value, so first 1 gives five bytes.
        int index = 3 - third * 4;
        byte[] key = keyBytes;
        int last = first * 4;
        int value = 121 - second * 54;
        byte[] bytes = new byte[last + 1];
        int position;
        if (key == null) {
            value = last + -index;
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
            index++;
            position++;
            value += -key[index];
        }
    }

    /**
     * Rethrows any Throwable without declaring it, as in AddEmailFragment.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
