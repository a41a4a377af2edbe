/*
 * VerifyCallbackListener handles the user-details response that VerifyCallback requests after a
 * successful verification. On success it logs and loads the user into the fragment's sessionState.
 * It then updates the fragment, clears groups and tells the fragment's listener to move on from
 * the verify-mobile screen. On error it logs, shows an error dialog that uses a
 * FinishActivityErrorHandler and then updates the fragment. Its decode turns each input element,
 * read back to front, into a char from a reflectively resolved table minus a reflectively derived
 * key, and its static counters are shared by every instance and kept modulo 128.
 */
package com.pelvinex.android.vdca.app.locator;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.contact.Vuser;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;

import java.lang.reflect.Method;

final class VerifyCallbackListener implements ApiClient.EmailCallback {
    private static byte[] keyBytes = null;

    private static int keyOffset = 0;

    private static int flowCounter;

    private static int flowState;

    private static int callState;

    private static int callCounter;

    private static char[] encodedChars;

    /**
     * Passed to a reflected int method in decode; the returned value is subtracted from every
     * output char.
     */
    private static int charKey;

    /**
     * decode checks useByteInput first, then useCharInput, and falls back to the codes array only
     * when both are false.
     */
    private static boolean useCharInput;

    private static boolean useByteInput;

    /**
     * Gives access to the fragment through callback.fragment.
     */
    private VerifyCallback callback;
    static {
        initKey();
        flowCounter = 0;
        flowState = 1;
        callState = 0;
        callCounter = 1;
        encodedChars = new char[]{};
        charKey = 1445548146;
        useCharInput = true;
        useByteInput = true;
    }

    // Decodes an obfuscated string into out[0]; the character table and key are resolved through reflection.
    private static void decode(int[] codes, String byteSource, String charSource, int offset, Object[] out) {
        // Every failure, checked or not, leaves through sneakyThrow.
        try {
            Object byteInput = byteSource;
            int padding = 2 % 2;
            // A null charSource stays null, so the char branch needs a non-null one.
            char[] charInput = (char[]) (charSource != null ? charSource.toCharArray() : charSource);
            // With a null byteSource the conversion and counter update are skipped and bytes stays
            // null.
            if (byteSource != null) {
                if ("".equals(byteSource)) { out[0] = ""; return; }
                byteInput = byteSource.getBytes("");
                int step = flowCounter + 29;
                flowState = step % 128;
                int parity = step % 2;
            }
            byte[] bytes = (byte[]) byteInput;
            // IndexRange carries count and position; the byte and char loops hand it to a
            // reflected method, which is the only thing advancing position there.
            IndexRange range = new IndexRange();
            char[] table = encodedChars;
            Throwable failure;
            decoding: {
                // Each table entry is replaced by the char a reflected single-int method returns
                // for it, cached under 844744935.
                if (table != null) {
                    int length = table.length;
                    char[] resolved = new char[length];
                    for (int index = 0; index < length; index++) {
                        char encoded = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) encoded};
                            Object method = ReflectionCache.methods.get(844744935);
                            if (method == null) {
                                int classId = 1570 - TextUtils.getCapsMode("", 0, 0);
                                int classLength = 36 - (ViewConfiguration.getEdgeSlop() >> 16);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class holder = (Class) ReflectionCache.loadClass(classId, classLength,
                                        (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 2972));
                                byte first = (byte) 0;
                                byte second = (byte) (first - 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second + 1), name);
                                method = holder.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(844744935, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decoding;
                        }
                        resolved[index] = charValue;
                    }
                    table = resolved;
                }
                // The key is resolved once per decode call, not per char; its Method is cached
                // under 843897544 after the first lookup.
                int key = charKey;
                int keyValue;
                try {
                    Object[] args = {key};
                    Object method = ReflectionCache.methods.get(843897544);
                    if (method == null) {
                        Class holder = (Class) ReflectionCache.loadClass(1641 - View.resolveSizeAndState(0, 0, 0),
                                View.resolveSizeAndState(0, 0, 0) + 35, (char) (KeyEvent.keyCodeFromString("") + 500));
                        byte first = (byte) 1;
                        byte second = (byte) -first;
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) (second + 1), name);
                        method = holder.getMethod((String) name[0], int.class);
                        ReflectionCache.methods.put(843897544, method);
                    }
                    // Unboxed from Integer, so a null return would throw here.
                    keyValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decoding;
                }
                if (useByteInput) {
                    int step = flowCounter + 99;
                    flowState = step % 128;
                    int parity = step % 2;
                    // Example: bytes {3, 7} with offset 128 give result[0] from table[135] and
                    // result[1] from table[131], each minus keyValue; bytes are signed, so offset
                    // 128 maps -128..127 to indexes 0..255.
                    range.count = bytes.length;
                    char[] result = new char[range.count];
                    range.position = 0;
                    while (range.position < range.count) {
                        result[range.position] = (char) (table[bytes[range.count - 1 - range.position] + offset] - keyValue);
                        // The loop body never changes range.position itself; termination depends
                        // on this call moving it towards range.count.
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object method = ReflectionCache.methods.get(-1148378032);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass(69 - (android.os.Process.myTid() >> 22),
                                        ExpandableListView.getPackedPositionGroup(0L) + 34,
                                        (char) (View.getDefaultSize(0, 0) + 52707)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methods.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decoding;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                if (useCharInput) {
                    // The char path subtracts offset instead of adding it, and reads charInput
                    // back to front like the byte path.
                    range.count = charInput.length;
                    char[] result = new char[range.count];
                    range.position = 0;
                    while (range.position < range.count) {
                        result[range.position] = (char) (table[charInput[range.count - 1 - range.position] - offset] - keyValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object method = ReflectionCache.methods.get(-1148378032);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass(Color.alpha(0) + 69,
                                        34 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                        (char) (52707 - Drawable.resolveOpacity(0, 0))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methods.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decoding;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                // The codes path advances position itself and makes no reflected call per element;
                // codes must be non-null.
                int next = 0;
                range.count = codes.length;
                char[] result = new char[range.count];
                while (true) {
                    range.position = next;
                    if (range.position >= range.count) {
                        break;
                    }
                    // Example: codes {200, 130} with offset 127 give result[0] from table[3] and
                    // result[1] from table[73], each minus keyValue.
                    result[range.position] = (char) (table[codes[range.count - 1 - range.position] - offset] - keyValue);
                    next = range.position + 1;
                }
                out[0] = new String(result);
                return;
            }
            // Unwraps the cause of a reflective failure so the invoked method's exception surfaces
            // instead of the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Keeps the VerifyCallback so both handlers reach its fragment.
     */
    VerifyCallbackListener(VerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Vuser user) {
        int padding = 2 % 2;
        // Example: callCounter 1 gives 20 for callState; at the end callState + 49, here 69, is
        // stored in callCounter modulo 128.
        int step = callCounter + 19;
        callState = step % 128;
        int parity = step % 2;
        String logTag = VerifyMobileFragment.logTag;
        int offset = TextUtils.indexOf("", '0', 0, 0) + 128;
        Object[] message = new Object[1];
        decode(null, "",
                null, offset, message);
        ConsoleLogger.logLong(logTag, ((String) message[0]).intern());
        // The profile is loaded, the fragment updated and groups cleared before the listener is
        // told to continue, so those steps are done when the next screen starts.
        callback.fragment.sessionState.loadProfile(user);
        callback.fragment.updateState(true, false);
        callback.fragment.sessionState.clearGroups();
        callback.fragment.listener.continueClickedFromVerifyMobileScreen();
        int nextStep = callState + 49;
        callCounter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    @Override
    public void onError(HttpResult error) {
        int padding = 2 % 2;
        String logTag = VerifyMobileFragment.logTag;
        // The offset here is 127, since Color.argb(0, 0, 0, 0) is 0; the success path computes its
        // own.
        int offset = 127 - Color.argb(0, 0, 0, 0);
        Object[] message = new Object[1];
        decode(null, "",
                null, offset, message);
        ConsoleLogger.logLong(logTag, ((String) message[0]).intern());
        // Unlike VerifyCallback.onError, the dialog is shown before updateState is called, and its
        // handler is a FinishActivityErrorHandler.
        ErrorDialogs.show(callback.fragment.getActivity(), error, ErrorType.DEFAULT, false,
                new FinishActivityErrorHandler(), null);
        callback.fragment.updateState(true, false);
        // callState becomes (callCounter + 101) mod 128, e.g. 102 when callCounter is 1.
        int step = callCounter + 101;
        callState = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    // Builds a reflected member name from the key bytes into out[0].
    private static void decodeName(short seed, int start, int lengthKey, Object[] out) {
        // position starts at start + 4 and the array holds 1 - lengthKey * 4 bytes, so lengthKey
        // must be zero or negative; last is the final index.
        int position = start + 4;
        byte[] key = keyBytes;
        int lengthOffset = lengthKey * 4;
        // Example: seed 0 makes the first byte 121 and seed 1 makes it 67; each later byte is the
        // previous one minus a key byte.
        int value = 121 - seed * 54;
        byte[] result = new byte[1 - lengthOffset];
        int last = 0 - lengthOffset;
        int index = -1;
        // Without a key the first byte becomes position minus the seeded value.
        if (key == null) {
            value = -value + position;
            index = -1;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            if (index == last) {
                // Returns right after writing index last; each byte maps to one char with a zero
                // high byte.
                out[0] = new String(result, 0);
                return;
            }
            // position moves before the read, so byte i (i at least 1) uses key[start + 4 + i],
            // whereas VerifyCallback's decodeName reads before moving.
            position++;
            value = -key[position] + value;
        }
    }

    /**
     * Run from the static initializer; supplies the key that decodeName reads.
     */
    static void initKey() {
        keyBytes = new byte[]{};
        keyOffset = 108;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Unchecked, erased cast: the throwable leaves unchanged and no RuntimeException is ever
        // returned.
        throw (T) thrown;
    }
}
