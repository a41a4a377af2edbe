package com.pelvinex.android.vdca.app.errorhandling2;

import android.content.Context;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.gn.ErrorReporter;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.digitalissuance.network.StringPair;

import java.lang.reflect.Method;

/**
 * Looks up error details and user-facing error messages for error codes.
 */
public class ReasonSanitizer {

    // Log tag
    private static final String TAG;

    // Store used to find error details, based on error code
    private ErrorMessageResolver remoteErrorStore = null;

    static {
        initKeyBytes();
        slotA = 0;
        slotB = 1;
        cursorA = 0;
        cursorB = 1;
        initCharTable();
        TAG = "";
        int next = ReasonSanitizer.cursorB + 13;
        cursorA = next % 128;
        int parity = next % 2;
    }

    /**
     * Initialize error handler which will provide details about remote service errors.
     *
     * @param context
     */
    public ReasonSanitizer(Context context) {
        this.remoteErrorStore = new ErrorMessageResolver(context);
        this.remoteErrorStore.initErrorTypes();
    }

    public ErrorType findError(String errorCode) {
        int zero = 2 % 2;
        int next = cursorB + 55;
        cursorA = next % 128;
        int parity = next % 2;
        ErrorType reply = this.remoteErrorStore.getErrorType(errorCode);
        int after = cursorA + 45;
        cursorB = after % 128;
        int afterParity = after % 2;
        return reply;
    }

    public static StringPair findIssuanceResponse(String errorCode) {
        int zero = 2 % 2;
        int next = cursorA + 39;
        cursorB = next % 128;
        if (next % 2 == 0) {
            ErrorMessageResolver.createErrorResult(errorCode);
            ((Object) null).hashCode();
            throw null;
        }
        StringPair reply = ErrorMessageResolver.createErrorResult(errorCode);
        int after = cursorB + 15;
        cursorA = after % 128;
        int afterParity = after % 2;
        return reply;
    }

    /**
     * Return user friendly message for given error code.
     * @param errorCode Error code received from the remote service
     * @return User friendly error message associated with the supplied error code
     */
    public static String getErrorMessage(String errorCode) {
        int zero = 2 % 2;
        int next = cursorA + 59;
        cursorB = next % 128;
        if (next % 2 == 0) {
            ErrorMessageResolver.getMessageForCode(errorCode);
            ((Object) null).hashCode();
            throw null;
        }
        String errorMessage = ErrorMessageResolver.getMessageForCode(errorCode);
        if (errorMessage == null) {
            String tag = TAG;
            int[] numbers = {};
            Object[] decoded = new Object[1];
            decodeChars("",
                    numbers, false, decoded);
            ConsoleLogger.logLong(tag, ((String) decoded[0]).intern() + errorCode);
            ErrorReporter.INSTANCE.logMessage(errorCode);

            return ErrorMessageResolver.getTechnicalErrorMessage();
        }
        int after = cursorB + 101;
        cursorA = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return errorMessage;
    }

    static void initCharTable() {
        charTable = new char[]{};
    }

    private static char[] charTable;

    private static int slotA;

    private static int slotB;

    private static int cursorA;

    private static int cursorB;

    private static final long MILLISECS_IN_24HOURS = 86400000L;

    // Builds a member name from keyBytes into buffer[0].
    private static void buildName(byte seed, byte N, short offset, Object[] buffer) {
        byte[] key = keyBytes;
        int base = offset + 69;
        int num = N + 4;
        int cut = seed * 2 + 1;
        byte[] dupe = new byte[cut];
        int pos;
        if (key == null) {
            pos = 0;
            base = -num + cut;
        } else {
            pos = 0;
        }
        while (true) {
            int nextPos = pos + 1;
            dupe[pos] = (byte) base;
            num++;
            if (nextPos == cut) {
                buffer[0] = new String(dupe, 0);
                return;
            }
            byte current = key[num];
            pos = nextPos;
            base = -current + base;
        }
    }

    private static byte[] keyBytes;
    private static int keyIndex;

    /**
     * Initializes the key bytes used to build member names.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyIndex = 53;
    }

    // Decodes a string from the character table into strOutput[0].
    private static void decodeChars(String strInput, int[] numbers, boolean flagB, Object[] strOutput) {
        if ("".equals(strInput)) { strOutput[0] = ""; return; }
        try {
            int zero = 2 % 2;
            byte[] inputBytes = strInput != null ? strInput.getBytes("ISO-8859-1") : null;
            DecodeState2 state = new DecodeState2();
            int start = numbers[0];
            int length = numbers[1];
            int shift = numbers[2];
            int rotation = numbers[3];
            char[] table = charTable;
            Throwable failure;
            decode: {
                if (table != null) {
                    int tableLength = table.length;
                    char[] mapped = new char[tableLength];
                    for (int pos = 0; pos < tableLength; pos++) {
                        char original = table[pos];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            Object method = ReflectionCache.methodCache.get(-1806255874);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(TextUtils.getOffsetBefore("", 0)
                                        + 1820, 35 - View.resolveSizeAndState(0, 0, 0),
                                        (char) View.resolveSizeAndState(0, 0, 0));
                                byte seed = (byte) 0;
                                byte nameStep = (byte) (seed - 1);
                                Object[] name = new Object[1];
                                buildName(seed, nameStep, (byte) (nameStep + 4), name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1806255874, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        mapped[pos] = charValue;
                    }
                    table = mapped;
                }
                char[] chars = new char[length];
                System.arraycopy(table, start, chars, 0, length);
                if (inputBytes != null) {
                    int counter = slotB + 9;
                    slotA = counter % 128;
                    char[] output;
                    char previous;
                    if (counter % 2 != 0) {
                        output = new char[length];
                        state.index = 1;
                        previous = '\u0001';
                    } else {
                        output = new char[length];
                        state.index = 0;
                        previous = '\0';
                    }
                    while (state.index < length) {
                        int turn = slotA + 103;
                        slotB = turn % 128;
                        if (turn % 2 == 0 ? inputBytes[state.index] == 0 : inputBytes[state.index] == 1) {
                            int target = state.index;
                            char current = chars[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(189005489);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.loadClass(1386 - TextUtils.indexOf("", ""),
                                            View.resolveSize(0, 0) + 42,
                                            (char) (TextUtils.getTrimmedLength("") + 28911));
                                    byte seed = (byte) 0;
                                    byte nameStep = (byte) (seed - 1);
                                    Object[] name = new Object[1];
                                    buildName(seed, nameStep, (byte) (nameStep + 1), name);
                                    method = owner.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(189005489, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            output[target] = charValue;
                        } else {
                            int target = state.index;
                            char current = chars[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(1076509170);
                                if (method == null) {
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class owner = (Class) ReflectionCache.loadClass((convertQuartSecToDecDegrees
                                            > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 1386,
                                            42 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                            (char) (28959 - AndroidCharacter.getMirror('0')));
                                    byte seed = (byte) 0;
                                    byte nameStep = (byte) (seed - 1);
                                    Object[] name = new Object[1];
                                    buildName(seed, nameStep, (byte) -nameStep, name);
                                    method = owner.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            output[target] = charValue;
                        }
                        previous = output[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(1378882838);
                            if (method == null) {
                                int classIndex = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 1317;
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class owner = (Class) ReflectionCache.loadClass(classIndex,
                                        35 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        (char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)));
                                byte seed = (byte) 0;
                                byte keyLength = (byte) keyBytes.length;
                                Object[] name = new Object[1];
                                buildName(seed, (byte) (seed - 1), keyLength, name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    int after = slotB + 35;
                    slotA = after % 128;
                    int parity = after % 2;
                    chars = output;
                }
                if (rotation > 0) {
                    int turn = slotB + 77;
                    slotA = turn % 128;
                    if (turn % 2 != 0) {
                        char[] copy = new char[length];
                        System.arraycopy(chars, 0, copy, 1, length);
                        System.arraycopy(copy, 0, chars, length % rotation, rotation);
                        System.arraycopy(copy, rotation, chars, 0, length + rotation);
                    } else {
                        char[] copy = new char[length];
                        System.arraycopy(chars, 0, copy, 0, length);
                        int split = length - rotation;
                        System.arraycopy(copy, 0, chars, split, rotation);
                        System.arraycopy(copy, rotation, chars, 0, split);
                    }
                    int after = slotA + 43;
                    slotB = after % 128;
                    int parity = after % 2;
                }
                if (flagB) {
                    char[] reversed = new char[length];
                    int next = 0;
                    while (true) {
                        state.index = next;
                        if (state.index >= length) {
                            break;
                        }
                        reversed[state.index] = chars[length - state.index - 1];
                        next = state.index + 1;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    int turn = slotA + 9;
                    slotB = turn % 128;
                    int next = turn % 2 == 0 ? 1 : 0;
                    while (true) {
                        state.index = next;
                        if (state.index >= length) {
                            break;
                        }
                        int tick = slotA + 97;
                        slotB = tick % 128;
                        int parity = tick % 2;
                        chars[state.index] = (char) (chars[state.index] - numbers[2]);
                        next = state.index + 1;
                    }
                }
                strOutput[0] = new String(chars);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
