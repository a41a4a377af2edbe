/*
 * Holds the fields of one crash report, which Gson serializes under the short keys given in the
 * SerializedName annotations. The constructor fills every field once: some come from
 * AppEnvironmentConfig, the timestamp from the current clock, the correlation id from the SDK
 * handler's trace id, and the rest from decodeString. decodeString permutes its input with a key,
 * rewrites each character after a four-character header through two reflectively loaded methods
 * cached in ReflectionCache, and returns what follows the header. The static initializer sets the
 * key bytes before any constructor runs, because decodeBytes reads them when it builds method
 * names.
 */
package com.pelvinex.android.vdca.app.crash4;

import android.graphics.Color;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.common.utils.AppEnvironmentConfig;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.session4.SdkFacade;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;

import java.lang.reflect.Method;

/**
 * Gson writes each field under the key in its SerializedName annotation, not under the Java field
 * name, so renaming a field does not change the JSON but editing an annotation does.
 */
public class CrashInfo {
    @SerializedName("ENV")
    private String env;

    @SerializedName("VAPPID")
    private String vAppId;

    @SerializedName("EXTAPPID")
    private String extAppId;

    @SerializedName("CHANNEL")
    private String channel;

    @SerializedName("CO")
    private String countryCode;

    @SerializedName("DE")
    private int deviceCode;

    @SerializedName("O")
    private String origin;

    @SerializedName("DT")
    private String dateTime;

    @SerializedName("LL")
    private String logLevel;

    @SerializedName("XCL")
    private String excludedCode;

    @SerializedName("U")
    private String userId;

    @SerializedName("T")
    private String threadName;

    @SerializedName("E")
    private String errorType;

    @SerializedName("TS")
    private String timestamp;

    @SerializedName("CRASH-INFO-DETAILS")
    private String details;

    @SerializedName("OS")
    private String operatingSystem;

    @SerializedName("RTY")
    private String retryCount;

    @SerializedName("X-CORRELATION-ID")
    private String correlationId;

    /**
     * Each value is fixed here and nothing in the class changes it afterward, so a report
     * describes the moment it was built.
     */
    public CrashInfo() {
        int channelSeed = KeyEvent.keyCodeFromString("") + 1;
        Object[] channelResult = new Object[1];
        decodeString("", channelSeed, channelResult);
        // decodeString always sets results[0] or throws, so the cast cannot see an unset slot;
        // intern returns the pooled canonical copy of the string.
        channel = ((String) channelResult[0]).intern();

        int countryCodeSeed = (KeyEvent.getMaxKeyCode() >> 16) + 1;
        Object[] countryCodeResult = new Object[1];
        decodeString("", countryCodeSeed, countryCodeResult);
        countryCode = ((String) countryCodeResult[0]).intern();

        deviceCode = 1;

        int originSeed = AndroidCharacter.getMirror('0') - 47;
        Object[] originResult = new Object[1];
        decodeString("", originSeed, originResult);
        origin = ((String) originResult[0]).intern();

        env = AppEnvironmentConfig.armBaseUrl;

        int logLevelSeed = 1 - (ViewConfiguration.getScrollBarSize() >> 8);
        Object[] logLevelResult = new Object[1];
        decodeString("", logLevelSeed, logLevelResult);
        logLevel = ((String) logLevelResult[0]).intern();

        int threadNameSeed = 1 - ExpandableListView.getPackedPositionGroup(0L);
        Object[] threadNameResult = new Object[1];
        decodeString("", threadNameSeed, threadNameResult);
        threadName = ((String) threadNameResult[0]).intern();

        // The report time is the wall-clock time when the object is constructed, not when it is
        // sent.
        timestamp = DeviceInfoHelper.formatDate(System.currentTimeMillis());

        excludedCode = AppEnvironmentConfig.extAppId;

        int retryCountSeed = -TextUtils.lastIndexOf("", '0', 0);
        Object[] retryCountResult = new Object[1];
        decodeString("", retryCountSeed, retryCountResult);
        retryCount = ((String) retryCountResult[0]).intern();

        userId = AppEnvironmentConfig.armBaseUrl;

        int operatingSystemSeed = 1 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        Object[] operatingSystemResult = new Object[1];
        decodeString("", operatingSystemSeed, operatingSystemResult);
        operatingSystem = ((String) operatingSystemResult[0]).intern();

        int dateTimeSeed = (ViewConfiguration.getFadingEdgeLength() >> 16) + 1;
        Object[] dateTimeResult = new Object[1];
        decodeString("", dateTimeSeed, dateTimeResult);
        dateTime = ((String) dateTimeResult[0]).intern();

        extAppId = AppEnvironmentConfig.extAppId;

        vAppId = AppEnvironmentConfig.vAppId;

        // Read last and at construction, so the report carries the trace id of whatever handler
        // SdkFacade.INSTANCE returns at that moment.
        correlationId = SdkFacade.INSTANCE.getHandler().traceId();
    }

    /**
     * Shared by every decode call without synchronization; each update takes a value modulo 128,
     * so both stay in 0..127.
     */
    private static int stateIndex = 0;
    private static int stateIndexAlt = 1;
    /**
     * Used twice per decode: XORed with a second constant to seed the permutation, and passed
     * unchanged to the per-character method.
     */
    private static long xorKey = 6053438507157809347L;

    static {
        // Runs once at class load, before any constructor, so keyBytes is set before decodeBytes
        // reads it.
        initKeys();
    }

    // Decodes an obfuscated string and stores the result in results[0].
    private static void decodeString(final String inputString, final
    int seedC, final Object[] results) {
        // Empty input returns at once and skips the permutation and all reflection work.
        if ("".equals(inputString)) { results[0] = ""; return; }
        try {
            int notUsed0 = 2 % 2;
            char[] source = null;
            // A null input leaves source null and is handed to CharPermuter.permute as null.
            if (inputString == null) {
                ;
            } else {
                source = inputString.toCharArray();
            }
            int tempStateIndex = stateIndexAlt + 13;
            stateIndex = tempStateIndex % 128;
            int notUsed1 = tempStateIndex % 2;
            CharPermuter characterPermuter = new CharPermuter();
            // The permuted buffer starts with a four-character header; only the characters after
            // it become the result.
            char[] buffer = CharPermuter.permute(xorKey ^
            0x5cfb41d05d94ffa8L, source, seedC);

            // Decoding starts at index 4, just past the header.
            characterPermuter.offset = 0 + 4;
            tempStateIndex = stateIndexAlt + 83;
            stateIndex = tempStateIndex % 128;
            int notUsed2 = tempStateIndex % 2;

            while (characterPermuter.offset < buffer.length) {
                characterPermuter.count = characterPermuter.offset - 4;
                int position = characterPermuter.offset;
                // Each character is XORed with the header character at offset % 4; for example,
                // offset 6 is paired with buffer[2] and offset 9 with buffer[1].
                long mixed = buffer[characterPermuter.offset] ^
                buffer[characterPermuter.offset % 4];
                long count = characterPermuter.count;
                long key = xorKey;
                Throwable failure;
                // A failure in either reflective call breaks out of this labeled block with
                // failure set, which leads to the rethrow code below it.
                invocation: {
                    char decoded;
                    try {
                        Object[] arguments = new Object[3];
                        arguments[2] = key;
                        arguments[1] = count;
                        arguments[0] = mixed;
                        // The Method is looked up once and stored under a fixed integer key, so
                        // later characters and later decodes skip loadClass and getMethod.
                        Object method = ReflectionCache.methodCache.get(-1580678376);
                        if (method == null) {
                            Class target = (Class) ReflectionCache.loadClass(796
                                    - ExpandableListView.getPackedPositionGroup(0L), TextUtils.indexOf("", "", 0) + 35,
                                    (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 13331));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] methodName = new Object[1];
                            decodeBytes(zero, zeroCopy, (byte) zeroCopy, methodName);
                            // The method takes three long parameters and is invoked with a null
                            // receiver, so it must be static.
                            method = target.getMethod((String) methodName[0], long.class, long.class, long.class);
                            ReflectionCache.methodCache.put(-1580678376, method);
                        }
                        // The boxed Character result is unboxed, and it replaces the character at
                        // the saved position.
                        decoded = (Character) ((Method) method).invoke(null, arguments);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break invocation;
                    }
                    buffer[position] = decoded;
                    try {
                        Object[] arguments = new Object[2];
                        // Nothing else in the loop changes characterPermuter.offset, so the loop
                        // can only end when this call moves it forward or a call throws.
                        arguments[1] = characterPermuter;
                        arguments[0] = characterPermuter;
                        Object method = ReflectionCache.methodCache.get(-158238883);
                        if (method == null) {
                            Class target = (Class) ReflectionCache.loadClass(1784 - TextUtils.indexOf("", "", 0),
                                    Color.green(0) + 36, (char) (-16777216 - Color.rgb(0, 0, 0)));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] methodName = new Object[1];
                            decodeBytes(zero, zeroCopy, (byte) (zeroCopy + 1), methodName);
                            method = target.getMethod((String) methodName[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, arguments);
                        // On success the loop moves to the next character and skips the rethrow
                        // code.
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                // Reflection wraps the real exception; rethrow the original one when present
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }

            // Drops the four header characters, so a 10-character buffer yields a 6-character
            // string.
            String resultString = new String(buffer, 4, buffer.length - 4);

            tempStateIndex = stateIndex + 109;
            stateIndexAlt = tempStateIndex % 128;
            int notUsed3 = tempStateIndex % 2;
            results[0] = resultString;
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions leave a method that declares none; writing it as
            // "throw" tells the compiler that this path never falls through.
            throw rethrow(thrown);
        }
    }

    
    private static byte[] keyBytes;    private static int keyOffset;

    /**
     * Called only from the static initializer.
     */
    private static void initKeys() {
        keyBytes = new byte[]{};
        keyOffset = 184;
    }

    // Builds a method name from the key bytes and stores it in results[0].
    private static void decodeBytes(final byte value0, final byte value1, final byte key,
                                    final Object[] results) {
        byte[] data = keyBytes;
        int index = 3 - value1 * 3;
        int len = 1 - value0 * 3;
        int current = 116 - key;
        byte[] buffer = new byte[len];
        int count;
        if (data == null) {
            count = 0;
            current = -index + len;
        } else {
            count = 0;
        }
        while(true) {
            buffer[count] = (byte) current;
            if (++count == len) {
                results[0] = (new String(buffer, 0));
                return;
            }
            index++;
            current = -data[index] + current;
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
