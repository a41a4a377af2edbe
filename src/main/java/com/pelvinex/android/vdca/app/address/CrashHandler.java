/*
 * Logs an uncaught exception, reports it, and then hands it to the handler that was the default
 * when this object was built. uncaughtException logs the throwable and each stack frame, then the
 * full trace with the thread name. When a Context is present it also builds a report through
 * ErrorReporter and sends the raw trace through recordError. Crashlytics recording happens only
 * when DeviceInfoHelper.matchesEnvironmentFlag is false. Log prefixes are produced by
 * decryptString, which slices the static cipherChars table and passes each character through
 * static methods looked up reflectively and cached in ClassResolver.methodCache. The static
 * initializer must fill decodeTable and cipherChars before any of this runs.
 */
package com.pelvinex.android.vdca.app.address;

import android.content.Context;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.decode.DecodeState;
import com.pelvinex.android.vdca.app.gn.ErrorReporter;
import com.pelvinex.android.vdca.app.runtime.ClassResolver;

import java.lang.reflect.Method;

/**
 * Passes every throwable on to defaultHandler in both branches of uncaughtException, so its own
 * logging and reporting only add to the previous handler's behaviour.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String LOG_TAG;

    private static char[] cipherChars;
    private static int cursorA;
    private static int cursorB;
    private static int cursorC;
    private static int cursorD;

    private final Context context;
    /**
     * Read once in the constructor and never reassigned by the code shown; both exit paths of
     * uncaughtException forward to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    static {
        // Fills the tables first because decodeChunk and decryptString read decodeTable and
        // cipherChars as soon as any decode runs.
        initDecodeTable();
        cursorA = 0;
        cursorB = 1;
        cursorC = 0;
        cursorD = 1;
        initCipherTable();
        LOG_TAG = "";
        cursorD = (cursorC + 83) % 128;
    }

    /**
     * context may be null; uncaughtException then still logs the trace but skips building and
     * sending the error report.
     */
    public CrashHandler(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The summary line comes first, followed by one warning per stack frame, each with a
        // decoded prefix.
        ConsoleLogger.logWarning(LOG_TAG, throwable.toString());
        for (StackTraceElement element : throwable.getStackTrace()) {
            Object[] decoded = new Object[1];
            // decryptString writes its result into decoded[0] instead of returning it; intern then
            // returns the canonical String instance.
            decryptString("", new int[]{}, false, decoded);
            ConsoleLogger.logWarning(LOG_TAG, ((String) decoded[0]).intern() + element.toString());
        }

        String stackTrace = ConsoleLogger.stackTraceOf(throwable);

        // TextUtils.isEmpty is true for both null and empty, so either case skips the thread-name
        // line and all reporting.
        if (!TextUtils.isEmpty(stackTrace)) {
            String threadName = thread.getName();
            Object[] leading = new Object[1];
            decryptString("", new int[]{}, true, leading);
            String leadingText = ((String) leading[0]).intern();
            Object[] middle = new Object[1];
            decryptString("", new int[]{}, true, middle);
            // The line is assembled as leading text, thread name, middle text, then the whole
            // trace.
            ConsoleLogger.logWarning(LOG_TAG, leadingText + threadName + ((String) middle[0]).intern() + stackTrace);
            if (context != null) {
                // The built report is only logged here; recordError separately forwards the raw
                // trace through reportMessage.
                String message = ErrorReporter.INSTANCE.buildFullReport(stackTrace);
                recordError(stackTrace);
                Object[] decoded = new Object[1];
                decryptString("", new int[]{}, true, decoded);
                ConsoleLogger.logWarning(LOG_TAG, ((String) decoded[0]).intern() + message);
            }
        }

        // When the flag matches, Crashlytics is skipped. Otherwise recordException runs before the
        // default handler receives the throwable.
        if (DeviceInfoHelper.matchesEnvironmentFlag()) {
            defaultHandler.uncaughtException(thread, throwable);
            cursorD = (cursorC + 105) % 128;
        } else {
            FirebaseCrashlytics.getInstance().recordException(throwable);
            defaultHandler.uncaughtException(thread, throwable);
            int counter = cursorD + 103;
            cursorC = counter % 128;
            if (counter % 2 != 0) {
                throw null;
            }
        }
    }

    /**
     * Logs a decoded line through logLong, then passes the trace to ErrorReporter. The parity of
     * cursorC + 13 chooses the reversal flag for decryptString. For example, cursorC 1 gives 14,
     * which is even, so the decoded chars are reversed.
     */
    private void recordError(String stackTrace) {
        int counter = cursorC + 13;
        cursorD = counter % 128;
        Object[] decoded = new Object[1];
        if (counter % 2 == 0) {
            decryptString("", new int[]{}, true, decoded);
        } else {
            decryptString("", new int[]{}, false, decoded);
        }
        ConsoleLogger.logLong(LOG_TAG, ((String) decoded[0]).intern());
        ErrorReporter.INSTANCE.reportMessage(stackTrace);
        counter = cursorC + 5;
        cursorD = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    // Decodes an obfuscated string literal into stringHolder[0]; character transforms are looked up reflectively.
    private static void decryptString(String encryptedString, int[] methodProps, boolean flag2, Object[] stringHolder) {
        try {
            byte[] encryptedBytes = null;
            if (encryptedString != null) {
                if ("".equals(encryptedString)) { stringHolder[0] = ""; return; }
                encryptedBytes = encryptedString.getBytes("");
            }

            DecodeState state = new DecodeState();
            // methodProps layout: [0] is the start offset into cipherChars, [1] the output length,
            // [2] the amount subtracted from each char, and [3] the left-rotation count.
            int keyOffset = methodProps[0];
            int length = methodProps[1];
            int charShift = methodProps[2];
            int rotation = methodProps[3];
            char[] encryptionKey = cipherChars;
            Throwable failure;
            // Leaving this block by break means a reflective call failed.
            decode:
            {
                // Each key char is first mapped through a static int-to-char method found by
                // reflection. The mapped copy replaces the key only for this call, and cipherChars
                // itself stays unchanged.
                if (encryptionKey != null) {
                    int keyLength = encryptionKey.length;
                    char[] newEncryptionKey = new char[keyLength];
                    cursorA = (cursorB + 1) % 128;
                    int i = 0;
                    while (i < keyLength) {
                        int branch = cursorB + 57;
                        cursorA = branch % 128;
                        if (branch % 2 != 0) {
                            char keyChar = encryptionKey[i];
                            char decodedChar;
                            try {
                                Object[] args = {(int) keyChar};
                                // The Method is cached under a fixed int key, so class resolution
                                // and name building happen only on the first miss.
                                Object method = ClassResolver.methodCache.get(-1806255874);
                                if (method == null) {
                                    Class<?> resolved = (Class<?>) ClassResolver.resolveClass(1820
                                            - (ViewConfiguration.getTouchSlop() >> 8),
                                            TextUtils.getOffsetAfter("", 0) + 35,
                                            (char) (ViewConfiguration.getTapTimeout() >> 16));
                                    byte lengthSeed = (byte) 0;
                                    byte valueSeed = (byte) (lengthSeed + 1);
                                    Object[] methodName = new Object[1];
                                    decodeChunk(lengthSeed, valueSeed, (byte) (valueSeed - 1), methodName);
                                    method = resolved.getMethod((String) methodName[0], int.class);
                                    ClassResolver.methodCache.put(-1806255874, method);
                                }
                                decodedChar = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            newEncryptionKey[i] = decodedChar;
                        } else {
                            char keyChar = encryptionKey[i];
                            char decodedChar;
                            try {
                                Object[] args = {(int) keyChar};
                                Object method = ClassResolver.methodCache.get(-1806255874);
                                if (method == null) {
                                    Class<?> resolved = (Class<?>) ClassResolver.resolveClass(Gravity.getAbsoluteGravity(0, 0)
                                            + 1820, 35 - TextUtils.indexOf("", "", 0, 0),
                                            (char) (ViewConfiguration.getTouchSlop() >> 8));
                                    byte lengthSeed = (byte) 0;
                                    byte valueSeed = (byte) (lengthSeed + 1);
                                    Object[] methodName = new Object[1];
                                    decodeChunk(lengthSeed, valueSeed, (byte) (valueSeed - 1), methodName);
                                    method = resolved.getMethod((String) methodName[0], int.class);
                                    ClassResolver.methodCache.put(-1806255874, method);
                                }
                                decodedChar = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            newEncryptionKey[i] = decodedChar;
                            i++;
                        }
                    }
                    encryptionKey = newEncryptionKey;
                }

                char[] encryptedStringChars = new char[length];
                // Takes length chars starting at keyOffset; System.arraycopy throws if that range
                // runs past the end of the key.
                System.arraycopy(encryptionKey, keyOffset, encryptedStringChars, 0, length);

                // This pass runs only when encryptedBytes is non-null. A byte equal to 1 selects
                // one two-argument transform and any other value selects a second one. Each call
                // gets the current char and the previous output char, starting from '\0', so each
                // output depends on the one before it.
                if (encryptedBytes != null) {
                    char[] newEncryptedStringChars = new char[length];
                    state.index = 0;
                    char previous = '\0';
                    while (state.index < length) {
                        cursorB = (cursorA + 91) % 128;
                        if (encryptedBytes[state.index] == 1) {
                            cursorA = (cursorB + 113) % 128;
                            int target = state.index;
                            char current = encryptedStringChars[state.index];
                            char decodedChar;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ClassResolver.methodCache.get(189005489);
                                if (method == null) {
                                    int classSeed = ExpandableListView.getPackedPositionChild(0L) + 1387;
                                    int nameSeed = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 42;
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    Class<?> resolved = (Class<?>) ClassResolver.resolveClass(classSeed, nameSeed,
                                            (char) (28912
                                            - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)));
                                    byte lengthSeed = (byte) 0;
                                    byte valueSeed = (byte) (lengthSeed + 4);
                                    Object[] methodName = new Object[1];
                                    decodeChunk(lengthSeed, valueSeed, (byte) (valueSeed - 4), methodName);
                                    method = resolved.getMethod((String) methodName[0], int.class, int.class);
                                    ClassResolver.methodCache.put(189005489, method);
                                }
                                decodedChar = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            newEncryptedStringChars[target] = decodedChar;
                        } else {
                            int target = state.index;
                            char current = encryptedStringChars[state.index];
                            char decodedChar;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ClassResolver.methodCache.get(1076509170);
                                if (method == null) {
                                    float minVolume = AudioTrack.getMinVolume();
                                    Class<?> resolved = (Class<?>) ClassResolver.resolveClass(1386
                                            - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                            90 - AndroidCharacter.getMirror('0'),
                                            (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 28911));
                                    byte valueSeed = (byte) decodeTable.length;
                                    Object[] methodName = new Object[1];
                                    decodeChunk((byte) 0, valueSeed, (byte) (valueSeed - 3), methodName);
                                    method = resolved.getMethod((String) methodName[0], int.class, int.class);
                                    ClassResolver.methodCache.put(1076509170, method);
                                }
                                decodedChar = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            newEncryptedStringChars[target] = decodedChar;
                        }

                        // The freshly produced char becomes the chaining input for the next
                        // position.
                        previous = newEncryptedStringChars[state.index];
                        // Advances the decode state.
                        try {
                            // The loop has no increment of its own, so it depends on this
                            // reflective call to advance state.index, which it receives as both
                            // arguments.
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ClassResolver.methodCache.get(1378882838);
                            if (method == null) {
                                Class<?> resolved = (Class<?>) ClassResolver.resolveClass(TextUtils.indexOf("", "", 0) + 1317,
                                        34 - KeyEvent.getDeadChar(0, 0),
                                        (char) (ViewConfiguration.getScrollDefaultDelay() >> 16));
                                byte lengthSeed = (byte) 0;
                                byte valueSeed = (byte) lengthSeed;
                                Object[] methodName = new Object[1];
                                decodeChunk(lengthSeed, valueSeed, (byte) valueSeed, methodName);
                                method = resolved.getMethod((String) methodName[0], Object.class, Object.class);
                                ClassResolver.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    encryptedStringChars = newEncryptedStringChars;
                }

                // Rotates left by rotation places. For example, length 5 with rotation 2 turns
                // abcde into cdeab: positions 0 and 1 move to 3 and 4, and positions 2 to 4 move
                // to 0 to 2.
                if (rotation > 0) {
                    char[] rotatedChars = new char[length];
                    System.arraycopy(encryptedStringChars, 0, rotatedChars, 0, length);
                    int remaining = length - rotation;
                    System.arraycopy(rotatedChars, 0, encryptedStringChars, remaining, rotation);
                    System.arraycopy(rotatedChars, rotation, encryptedStringChars, 0, remaining);
                }

                // Reverses the whole array; for example, cdeab becomes baedc.
                if (flag2) {
                    char[] reversedChars = new char[length];
                    state.index = 0;
                    while (state.index < length) {
                        reversedChars[state.index] = encryptedStringChars[length - state.index - 1];
                        state.index++;
                        cursorA = (cursorB + 33) % 128;
                    }
                    encryptedStringChars = reversedChars;
                }

                // Subtracts methodProps[2] from every char when it is positive, so 'd' (100) with
                // shift 3 becomes 'a' (97). Results below zero wrap modulo 65536 because of the
                // char cast.
                if (charShift > 0) {
                    state.index = 0;
                    while (state.index < length) {
                        encryptedStringChars[state.index] = (char) (encryptedStringChars[state.index] - methodProps[2]);
                        state.index++;
                    }
                }

                stringHolder[0] = new String(encryptedStringChars);
                return;
            }
            // Method.invoke wraps exceptions from the target in InvocationTargetException, so the
            // cause is thrown when present so that the original exception surfaces.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow never returns; the throw keyword only lets this line end the method without
            // a return value.
            throw rethrow(undeclared);
        }
    }

    /**
     * Called from the static initializer; decryptString slices cipherChars as its source
     * characters.
     */
    static void initCipherTable() {
        cipherChars = new char[]{};
    }

    // Builds a reflective method name from decodeTable.
    private static void decodeChunk(byte lengthSeed, short valueSeed, short indexSeed, Object[] objects) {
        int value = 73 - valueSeed;
        int scaled = lengthSeed * 4;
        byte[] table = decodeTable;
        int tableIndex = 2 - indexSeed * 4;
        byte[] utf8Bytes = new byte[1 - scaled];
        int lastIndex = 0 - scaled;
        int position;
        // With no table, the first value is negated and offset by lastIndex before it is written.
        if (table == null) {
            value = -value + lastIndex;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            utf8Bytes[position] = (byte) value;
            if (position == lastIndex) {
                objects[0] = new String(utf8Bytes, 0);
                return;
            }
            position++;
            tableIndex++;
            value = -table[tableIndex] + value;
        }
    }

    /**
     * Runs first in the static initializer; decodeChunk indexes decodeTable, and one branch in
     * decryptString reads its length.
     */
    static void initDecodeTable() {
        decodeTable = new byte[]{};
        decodeSalt = 185;
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged even
        // when it is a checked exception.
        throw (T) thrown;
    }

    /**
     * Declared without an initializer, so the values assigned by initDecodeTable in the earlier
     * static block are not overwritten.
     */
    private static byte[] decodeTable;
    private static int decodeSalt;
}
