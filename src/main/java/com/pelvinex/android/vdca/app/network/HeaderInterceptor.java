/*
 * Rebuilds each outgoing OkHttp request with extra headers: a fixed pair, the internal app
 * version, and the token and DFP session id from the AppState session store. It adds default and
 * common headers only when the original request lacks a marker header for each. Every header name
 * and value is produced at runtime by decodeChars (CharPermuter plus per-character reflective
 * transforms) or decodeWords (a 16-round Feistel pass using BlockCipher). The reflected methods
 * are located through ClassResolver, named by decodeBytes and cached in ClassResolver.METHOD_CACHE
 * by integer id. The static initializer must set key data and constants before any decode, because
 * all three decoders read the shared static key fields.
 */
package com.pelvinex.android.vdca.app.network;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.lang.reflect.Method;

import com.pelvinex.android.common.utils.AppEnvironmentConfig;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.loader.ClassResolver;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.util.CharPermuter;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor to add headers necessary to a request.
 */
public final class HeaderInterceptor implements Interceptor {
    /**
     * Byte table that decodeBytes walks to build reflective method names; assigned in initKeyData.
     */
    private static byte[] left = null;
    /**
     * Seed that each reflective lookup passes to decodeBytes, in varied forms, to pick which
     * method name is produced.
     */
    private static int keySeed;
    /**
     * 64-bit key for decodeChars: it is XORed with a constant before CharPermuter.permute and
     * passed unchanged as the third argument of the per-character transform.
     */
    private static long charKey;
    /**
     * Key words for decodeWords, each mapped through a reflective int-to-int method before use;
     * the cipher reads round keys 0 to 17, so at least 18 words are needed.
     */
    private static int[] right;
    /**
     * Counters updated modulo 128 as the decoders run; the flow pair is shared by the instance
     * methods.
     */
    private static int cipherCounter;
    private static int cipherState;
    private static int flowState;
    private static int flowCounter;
    /**
     * Header names and values decoded once in the static initializer, then interned so equal
     * strings share one instance.
     */
    public static final String ANDROID_CHNL;
    public static final String VALUE_HEADER_APPLICATION_JSON;
    public static final String KEY_HEADER_AUTHORIZATION;
    public static final String KEY_HEADER_VERSION;
    public static final String KEY_HEADER_CHNL;
    public static final String KEY_HEADER_CORRELATION_ID;
    public static final String KEY_HEADER_ACCESS_TOKEN;
    public static final String KEY_HEADER_DFP_SESSION_ID;
    public static final String KEY_HEADER_CONTENT_TYPE;
    public static final String KEY_HEADER_ACCEPT;

    static {
        // Key data must be in place before any decoder runs, since decodeBytes reads left and
        // keySeed during reflective lookups.
        keySeed = 0;
        initKeyData();
        cipherCounter = 0;
        cipherState = 1;
        flowState = 0;
        flowCounter = 1;
        // Sets charKey and right, which decodeChars and decodeWords read on every call.
        initConstants();
        int[] encodedChannel = {};
        // For any maximum fling velocity below 65536, the shift gives 0, so the decoded length is
        // 7.
        int channelLength = 7 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] channelResult = new Object[1];
        decodeWords(encodedChannel, channelLength, channelResult);
        ANDROID_CHNL = ((String) channelResult[0]).intern();
        // TextUtils.lastIndexOf returns -1 when the character is absent, and an empty string has
        // none, so the offset is 0.
        int jsonOffset = TextUtils.lastIndexOf("", '0') + 1;
        Object[] jsonResult = new Object[1];
        decodeChars("",
                jsonOffset, jsonResult);
        VALUE_HEADER_APPLICATION_JSON = ((String) jsonResult[0]).intern();
        int[] encodedAuthorization = {};
        float maxVolume = AudioTrack.getMaxVolume();
        // A positive maximum volume gives a sign of 1, so the decoded length is 13.
        int authorizationLength = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 12;
        Object[] authorizationResult = new Object[1];
        decodeWords(encodedAuthorization, authorizationLength, authorizationResult);
        KEY_HEADER_AUTHORIZATION = ((String) authorizationResult[0]).intern();
        // Color.argb with all zero components is 0, which is used as the offset.
        int argb = Color.argb(0, 0, 0, 0);
        Object[] versionResult = new Object[1];
        decodeChars("",
                argb, versionResult);
        KEY_HEADER_VERSION = ((String) versionResult[0]).intern();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        // A child packed position has its top bit set, so it is negative; its sign is -1 and the
        // offset is -1 - (-1) = 0.
        int channelKeyOffset = -1 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        Object[] channelKeyResult = new Object[1];
        decodeChars("", channelKeyOffset, channelKeyResult);
        KEY_HEADER_CHNL = ((String) channelKeyResult[0]).intern();
        int[] encodedCorrelationId = {};
        float length = PointF.length(0.0F, 0.0F);
        // The length of a zero vector is 0, so its sign is 0 and the decoded length is 16.
        int correlationIdLength = 16 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
        Object[] correlationIdResult = new Object[1];
        decodeWords(encodedCorrelationId, correlationIdLength, correlationIdResult);
        KEY_HEADER_CORRELATION_ID = ((String) correlationIdResult[0]).intern();
        // Thread priorities run from -20 to 19; adding 20 gives 0 to 39, and shifting right by 6
        // turns that into 0.
        int accessTokenOffset = android.os.Process.getThreadPriority(0) + 20 >> 6;
        Object[] accessTokenResult = new Object[1];
        decodeChars("", accessTokenOffset, accessTokenResult);
        KEY_HEADER_ACCESS_TOKEN = ((String) accessTokenResult[0]).intern();
        int sessionIdOffset = TextUtils.lastIndexOf("", '0') + 1;
        Object[] sessionIdResult = new Object[1];
        decodeChars("", sessionIdOffset, sessionIdResult);
        KEY_HEADER_DFP_SESSION_ID = ((String) sessionIdResult[0]).intern();
        // The shift by 16 gives an offset of 0 for any velocity below 65536.
        int contentTypeOffset = ViewConfiguration.getMaximumFlingVelocity() >> 16;
        Object[] contentTypeResult = new Object[1];
        decodeChars("", contentTypeOffset, contentTypeResult);
        KEY_HEADER_CONTENT_TYPE = ((String) contentTypeResult[0]).intern();
        int[] encodedAccept = {};
        // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or -16777216, so the length is -16777210
        // + 16777216 = 6.
        int acceptLength = -16777210 - Color.rgb(0, 0, 0);
        Object[] acceptResult = new Object[1];
        decodeWords(encodedAccept, acceptLength, acceptResult);
        KEY_HEADER_ACCEPT = ((String) acceptResult[0]).intern();
        int step = flowCounter + 125;
        flowState = step % 128;
        if (step % 2 != 0) {
            int filler = 77 / 0;
        }
    }

    // Adds the session and app headers, plus the default and common ones when the request lacks them.
    @Override
    public Response intercept(Chain chain) throws IOException {
        int unused = 2 % 2;
        // The singleton supplies the session store that the token and DFP session id are read
        // from.
        AppState appState = AppState.getInstance();
        Request request = chain.request();
        // OkHttp requests are immutable, so headers are added to a builder copy, and the rebuilt
        // request is the one passed on.
        Request.Builder builder = request.newBuilder();
        // A fading edge length below 65536 shifts to 0, which becomes the decode offset.
        int firstKeyOffset = ViewConfiguration.getFadingEdgeLength() >> 16;
        Object[] firstKeyResult = new Object[1];
        decodeChars("", firstKeyOffset, firstKeyResult);
        String firstKey = ((String) firstKeyResult[0]).intern();
        int[] encodedFirstValue = {};
        // The same shift gives 0, so the value is decoded with length 7.
        int firstValueLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 7;
        Object[] firstValueResult = new Object[1];
        decodeWords(encodedFirstValue, firstValueLength, firstValueResult);
        addHeaderIfValid(builder, firstKey, ((String) firstValueResult[0]).intern());
        // lastIndexOf on an empty string returns -1, so the offset is -1 - (-1) = 0.
        int configKeyOffset = -1 - TextUtils.lastIndexOf("", '0', 0);
        Object[] configKeyResult = new Object[1];
        decodeChars("",
                configKeyOffset, configKeyResult);
        // The header value is the configured internal app version, and addHeaderIfValid skips it
        // when that version is null or empty.
        addHeaderIfValid(builder, ((String) configKeyResult[0]).intern(), AppEnvironmentConfig.internalAppVersion);
        int[] encodedTokenKey = {};
        // A pressed-state duration below 65536 shifts to 0, so the name is decoded with length 16.
        int tokenKeyLength = 16 - (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] tokenKeyResult = new Object[1];
        decodeWords(encodedTokenKey, tokenKeyLength, tokenKeyResult);
        // A missing or empty token leaves this header out, because addHeaderIfValid checks the
        // value with TextUtils.isEmpty.
        addHeaderIfValid(builder, ((String) tokenKeyResult[0]).intern(), appState.getSessionStore().getToken());
        // ImageFormat.getBitsPerPixel returns -1 for format 0, which is not a known format, so the
        // offset is 0.
        int flagKeyOffset = -1 - ImageFormat.getBitsPerPixel(0);
        Object[] flagKeyResult = new Object[1];
        decodeChars("", flagKeyOffset, flagKeyResult);
        addHeaderIfValid(builder, ((String) flagKeyResult[0]).intern(), appState.getSessionStore().getDfpSessionId());
        // The markers are checked against the headers the caller set on the original request, not
        // on the builder, so headers added above never suppress the defaults or common headers.
        Headers headers = request.headers();
        int[] encodedDefaultsMarker = {};
        // Process ids below 4194304 shift to 0, so the marker name is decoded with length 6.
        int defaultsMarkerLength = 6 - (android.os.Process.myPid() >> 22);
        Object[] defaultsMarkerResult = new Object[1];
        decodeWords(encodedDefaultsMarker, defaultsMarkerLength, defaultsMarkerResult);
        // Defaults are added only when the marker header is absent, so a request that already
        // carries it keeps its own headers.
        if (headers.get(((String) defaultsMarkerResult[0]).intern()) == null) {
            addDefaultHeaders(builder);
            int step = flowCounter + 87;
            flowState = step % 128;
            int parity = step % 2;
        }
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        // Elapsed realtime is positive once the device has booted, so its sign is 1 and the offset
        // is 1 - 1 = 0.
        int commonMarkerOffset = (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) - 1;
        Object[] commonMarkerResult = new Object[1];
        decodeChars("", commonMarkerOffset, commonMarkerResult);
        if (headers.get(((String) commonMarkerResult[0]).intern()) == null) {
            int step = flowCounter + 79;
            flowState = step % 128;
            int parity = step % 2;
            addCommonHeaders(builder);
        }
        // The chain continues with the rebuilt request, and its response is returned unchanged.
        return chain.proceed(builder.build());
    }

    // Decodes a string character by character through reflectively resolved transforms.
    private static void decodeChars(String encoded, int offset, Object[] output) {
        // Empty input returns an empty result at once, before any key or reflective lookup is
        // touched.
        if ("".equals(encoded)) { output[0] = ""; return; }
        try {
            int unused = 2 % 2;
            int step = cipherCounter + 9;
            cipherState = step % 128;
            int parity = step % 2;
            Object source;
            if (encoded != null) {
                source = encoded.toCharArray();
                int nextStep = cipherState + 87;
                cipherCounter = nextStep % 128;
                if (nextStep % 2 != 0) {
                    int filler = 2 % 3;
                }
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            CharPermuter permuter = new CharPermuter();
            // The permuted array starts with four mask characters; every later character is XORed
            // with one of them and then transformed, and the output leaves those four out.
            char[] decoded = CharPermuter.permute(charKey ^ 0x5cfb41d05d94ffa8L, chars, offset);
            // Output characters start at index 4, after the mask prefix.
            permuter.position = 4;
            while (permuter.position < decoded.length) {
                int loopStep = cipherState + 97;
                cipherCounter = loopStep % 128;
                int loopParity = loopStep % 2;
                // The position in the final string, counted after the 4-character prefix, is
                // passed to the transform as its second argument.
                permuter.outputPosition = permuter.position - 4;
                int index = permuter.position;
                // The mask character cycles through indices 0 to 3; for example, position 6 is
                // XORed with decoded[2]. Only indices of 4 and above are written back, so the
                // masks never change during the loop.
                long mixed = decoded[permuter.position] ^ decoded[permuter.position % 4];
                long outputPosition = permuter.outputPosition;
                long key = charKey;
                Throwable failure;
                invokeFailed: {
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = outputPosition;
                        args[0] = mixed;
                        // The transform is looked up once under a fixed cache id. On a miss, the
                        // class comes from ClassResolver.resolve, and the name from decodeBytes
                        // with the signature (long, long, long); later characters reuse the cached
                        // Method.
                        Object method = ClassResolver.METHOD_CACHE.get(-1580678376);
                        if (method == null) {
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            // CPU time is positive once the process has run, so the first argument
                            // is 797 - 1 = 796; Color.green(0) is 0, so the second is 35.
                            Class type = (Class) ClassResolver.resolve(797
                                    - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), Color.green(0) + 35,
                                    (char) (KeyEvent.keyCodeFromString("") + 13331));
                            byte seed = (byte) keySeed;
                            byte seedCopy = (byte) seed;
                            Object[] name = new Object[1];
                            decodeBytes(seed, seedCopy, (byte) seedCopy, name);
                            method = type.getMethod((String) name[0], long.class, long.class, long.class);
                            ClassResolver.METHOD_CACHE.put(-1580678376, method);
                        }
                        // The method is static, hence the null receiver; its boxed Character
                        // result replaces the mixed value at this index.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        // Both reflective calls share one exit path, which unwraps and rethrows
                        // whatever they threw.
                        break invokeFailed;
                    }
                    decoded[index] = charValue;
                    try {
                        Object[] args = new Object[2];
                        // The same permuter is passed in both argument slots. The loop never
                        // increments position itself, so it advances only through this call.
                        args[1] = permuter;
                        args[0] = permuter;
                        Object method = ClassResolver.METHOD_CACHE.get(-158238883);
                        if (method == null) {
                            int classId = 1783 - TextUtils.indexOf("", '0', 0, 0);
                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Class type = (Class) ClassResolver.resolve(classId,
                                    (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1)
                                    + 36, (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                            int seed = keySeed;
                            byte seedByte = (byte) seed;
                            Object[] name = new Object[1];
                            decodeBytes(seedByte, (byte) (seedByte + 1), (byte) seed, name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ClassResolver.METHOD_CACHE.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, args);
                        // On success the loop continues and skips the failure handling below.
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException, so the real cause is rethrown whenever one is
                // present.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // The string starts at index 4 to drop the mask prefix; for example, an 11-character
            // array yields 7 characters.
            output[0] = new String(decoded, 4, decoded.length - 4);
        } catch (Throwable undeclared) {
            // Checked exceptions leave this method unchecked through rethrow, so the signature
            // needs no throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Adds one decoded default header through addHeaderIfValid. The branch is chosen by the parity
     * of flowCounter + 19; flowCounter is assigned only in the static initializer, where it is set
     * to 1, so step is 20, which is even, and the else branch decodes the name with length (byte)
     * mask + 7 and the value at offset 0.
     */
    protected void addDefaultHeaders(Request.Builder builder) {
        int unused = 2 % 2;
        int step = flowCounter + 19;
        flowState = step % 128;
        String key;
        Object value;
        if (step % 2 != 0) {
            int[] encodedKey = {};
            int keyLength = 40 % (byte) KeyEvent.getModifierMetaStateMask();
            Object[] keyResult = new Object[1];
            decodeWords(encodedKey, keyLength, keyResult);
            key = ((String) keyResult[0]).intern();
            int valueOffset = ViewConfiguration.getPressedStateDuration() << 38;
            Object[] valueResult = new Object[1];
            decodeChars("",
                    valueOffset, valueResult);
            value = valueResult[0];
        } else {
            int[] encodedKey = {};
            int keyLength = (byte) KeyEvent.getModifierMetaStateMask() + 7;
            Object[] keyResult = new Object[1];
            decodeWords(encodedKey, keyLength, keyResult);
            key = ((String) keyResult[0]).intern();
            int valueOffset = ViewConfiguration.getPressedStateDuration() >> 16;
            Object[] valueResult = new Object[1];
            decodeChars("",
                    valueOffset, valueResult);
            value = valueResult[0];
        }
        addHeaderIfValid(builder, key, ((String) value).intern());
        int nextStep = flowCounter + 75;
        flowState = nextStep % 128;
        if (nextStep % 2 != 0) {
            int filler = 83 / 0;
        }
    }

    /**
     * Adds one decoded common header through addHeaderIfValid. The parity of flowCounter + 95
     * picks the branch; with flowCounter fixed at 1 the step is 96, which is even, so the else
     * branch runs and decodes both the name and the value through decodeChars.
     */
    protected void addCommonHeaders(Request.Builder builder) {
        int unused = 2 % 2;
        int step = flowCounter + 95;
        flowState = step % 128;
        String key;
        Object value;
        if (step % 2 != 0) {
            int capsMode = TextUtils.getCapsMode("", 1, 1);
            Object[] keyResult = new Object[1];
            decodeChars("",
                    capsMode, keyResult);
            key = ((String) keyResult[0]).intern();
            int valueOffset = ViewConfiguration.getScrollDefaultDelay() * 71;
            Object[] valueResult = new Object[1];
            decodeChars("",
                    valueOffset, valueResult);
            value = valueResult[0];
        } else {
            int capsMode = TextUtils.getCapsMode("", 0, 0);
            Object[] keyResult = new Object[1];
            decodeChars("",
                    capsMode, keyResult);
            key = ((String) keyResult[0]).intern();
            // A scroll delay below 65536 shifts to 0, which is used as the value offset.
            int valueOffset = ViewConfiguration.getScrollDefaultDelay() >> 16;
            Object[] valueResult = new Object[1];
            decodeChars("",
                    valueOffset, valueResult);
            value = valueResult[0];
        }
        addHeaderIfValid(builder, key, ((String) value).intern());
    }

    // Adds the header unless its (hidden) name or the value is empty, or the value matches an excluded value.
    void addHeaderIfValid(Request.Builder builder, String key, String value) {
        int unused = 2 % 2;
        // TextUtils.isEmpty treats null as empty, so a null value or name adds nothing instead of
        // reaching the builder.
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
            int step = flowCounter + 77;
            flowState = step % 128;
            int parity = step % 2;
            // Packed position 0 is a group position, for which getPackedPositionChild returns -1,
            // so the offset is -1 - (-1) = 0.
            int excludedOffset = -1 - ExpandableListView.getPackedPositionChild(0L);
            Object[] excludedResult = new Object[1];
            decodeChars("", excludedOffset, excludedResult);
            // The comparison ignores case, so a value differing from the excluded one only in
            // letter case is still left out.
            if (!((String) excludedResult[0]).intern().equalsIgnoreCase(value)) {
                // With flowCounter fixed at 1 the step is 44, which is even, so the header is
                // added in the else branch.
                int nextStep = flowCounter + 43;
                flowState = nextStep % 128;
                if (nextStep % 2 != 0) {
                    builder.addHeader(key, value);
                    int filler = 68 / 0;
                } else {
                    builder.addHeader(key, value);
                }
            }
        }
    }

    // Decodes a string from pairs of 32-bit words with a 16-round Feistel cipher.
    private static void decodeWords(int[] encodedText, int loopTimes, Object[] output) {
        // Empty input returns an empty result before the key is mapped, and loopTimes is then
        // ignored.
        if (encodedText.length == 0) { output[0] = ""; return; }
        try {
            int unused = 2 % 2;
            BlockCipher cipher = new BlockCipher();
            char[] block = new char[4];
            // Each int holds two 16-bit characters, so n ints yield up to 2n characters.
            char[] plainText = new char[encodedText.length * 2];
            // The key words in right are mapped one by one through a reflective int-to-int method,
            // and the mapped array's length sizes roundKeys.
            int[] keyArray = right;
            Throwable failure;
            failed: {
                if (keyArray != null) {
                    int keyLength = keyArray.length;
                    int[] resolvedKey = new int[keyLength];
                    for (int idx = 0; idx < keyLength; idx++) {
                        int word = keyArray[idx];
                        int intValue;
                        try {
                            Object[] args = {word};
                            Object method = ClassResolver.METHOD_CACHE.get(1145060368);
                            if (method == null) {
                                // With small view metrics each shift gives 0, so the lookup uses
                                // 865, 35 and a character near 43571.
                                Class type = (Class) ClassResolver.resolve(865
                                        - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                        35 - (ViewConfiguration.getEdgeSlop() >> 16),
                                        (char) ((ViewConfiguration.getTouchSlop() >> 8) + 43571));
                                int seed = keySeed;
                                byte seedByte = (byte) seed;
                                Object[] name = new Object[1];
                                // OR-ing the seed with 0xf gives decodeBytes a different value
                                // seed from the other lookups, so it builds this method's name.
                                decodeBytes(seedByte, (byte) (seedByte | 0xf), (byte) seed, name);
                                method = type.getMethod((String) name[0], int.class);
                                ClassResolver.METHOD_CACHE.put(1145060368, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break failed;
                        }
                        resolvedKey[idx] = intValue;
                    }
                    int step = cipherCounter + 85;
                    cipherState = step % 128;
                    int parity = step % 2;
                    keyArray = resolvedKey;
                }
                int keyLength = keyArray.length;
                int[] roundKeys = new int[keyLength];
                // The key words are mapped a second time through the same cached method; the
                // result fills roundKeys, so it has the same length as the first mapping.
                int[] sourceKey = right;
                if (sourceKey != null) {
                    int step = cipherCounter + 119;
                    cipherState = step % 128;
                    int parity = step % 2;
                    int sourceLength = sourceKey.length;
                    int[] resolvedKey = new int[sourceLength];
                    for (int idx = 0; idx < sourceLength; idx++) {
                        int word = sourceKey[idx];
                        int intValue;
                        try {
                            Object[] args = {word};
                            Object method = ClassResolver.METHOD_CACHE.get(1145060368);
                            if (method == null) {
                                int classId = 865 - View.MeasureSpec.makeMeasureSpec(0, 0);
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class type = (Class) ClassResolver.resolve(classId,
                                        (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 36,
                                        (char) (43572 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)));
                                int seed = keySeed;
                                byte seedByte = (byte) seed;
                                Object[] name = new Object[1];
                                decodeBytes(seedByte, (byte) (seedByte | 0xf), (byte) seed, name);
                                method = type.getMethod((String) name[0], int.class);
                                ClassResolver.METHOD_CACHE.put(1145060368, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break failed;
                        }
                        resolvedKey[idx] = intValue;
                    }
                    int nextStep = cipherCounter + 55;
                    cipherState = nextStep % 128;
                    int nextParity = nextStep % 2;
                    sourceKey = resolvedKey;
                }
                // Only keyLength words are copied, the length taken from the first mapping.
                System.arraycopy(sourceKey, 0, roundKeys, 0, keyLength);
                cipher.offset = 0;
                // Each pass decrypts one block of two ints. encodedText must have even length,
                // because each block reads offset + 1; the loop exits only when offset reaches the
                // end or a reflective call fails.
                blocks: while (true) {
                    if (cipher.offset >= encodedText.length) {
                        // The result is cut to loopTimes characters, so block padding is dropped;
                        // for example, four ints give 8 characters and a loopTimes of 7 keeps the
                        // first 7.
                        output[0] = new String(plainText, 0, loopTimes);
                        return;
                    }
                    int step = cipherState + 119;
                    cipherCounter = step % 128;
                    int parity = step % 2;
                    block[0] = (char) (encodedText[cipher.offset] >> 16);
                    block[1] = (char) encodedText[cipher.offset];
                    block[2] = (char) (encodedText[cipher.offset + 1] >> 16);
                    block[3] = (char) encodedText[cipher.offset + 1];
                    // The high and low characters recombine into the original ints, so left is the
                    // first int of the block and right is the second.
                    cipher.left = (block[0] << 16) + block[1];
                    cipher.right = (block[2] << 16) + block[3];
                    // permuteKey runs twice for each block: once before the rounds and once after
                    // the output characters are taken.
                    BlockCipher.permuteKey(roundKeys);
                    // Each round XORs the left half with a round key, mixes it through
                    // BlockCipher.roundFunction, and lets the reflective call produce the new
                    // right half; the halves then trade places.
                    for (int round = 0; round < 16; round++) {
                        cipher.left ^= roundKeys[round];
                        int mixed = BlockCipher.roundFunction(cipher.left);
                        int intValue;
                        try {
                            Object[] args = new Object[4];
                            args[3] = cipher;
                            args[2] = cipher;
                            args[1] = mixed;
                            args[0] = cipher;
                            Object method = ClassResolver.METHOD_CACHE.get(-416496421);
                            if (method == null) {
                                int classId = 1535 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class type = (Class) ClassResolver.resolve(classId,
                                        (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 34,
                                        (char) KeyEvent.getDeadChar(0, 0));
                                int seed = keySeed;
                                byte seedByte = (byte) seed;
                                Object[] name = new Object[1];
                                decodeBytes(seedByte, (byte) (seedByte | 0x10), (byte) seed, name);
                                method = type.getMethod((String) name[0], Object.class, int.class, Object.class, Object.class);
                                ClassResolver.METHOD_CACHE.put(-416496421, method);
                            }
                            // This call gets the mixed value and the cipher in three slots, and
                            // its boxed int result becomes the new right half.
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break blocks;
                        }
                        cipher.left = cipher.right;
                        cipher.right = intValue;
                    }
                    // The swap undoes the exchange from the last round. Round keys 16 and 17 then
                    // whiten the halves, which is why at least 18 round keys are required.
                    int swap = cipher.left;
                    cipher.left = cipher.right;
                    cipher.right = swap;
                    cipher.right ^= roundKeys[16];
                    cipher.left ^= roundKeys[17];
                    int finalLeft = cipher.left;
                    int finalRight = cipher.right;
                    block[0] = (char) (cipher.left >>> 16);
                    block[1] = (char) cipher.left;
                    block[2] = (char) (cipher.right >>> 16);
                    block[3] = (char) cipher.right;
                    BlockCipher.permuteKey(roundKeys);
                    // The offset counts ints, so the output index is twice the offset; for
                    // example, offset 2 writes characters 4 to 7.
                    plainText[cipher.offset * 2] = block[0];
                    plainText[cipher.offset * 2 + 1] = block[1];
                    plainText[cipher.offset * 2 + 2] = block[2];
                    plainText[cipher.offset * 2 + 3] = block[3];
                    try {
                        Object[] args = new Object[2];
                        args[1] = cipher;
                        args[0] = cipher;
                        Object method = ClassResolver.METHOD_CACHE.get(-1097717680);
                        if (method == null) {
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            Class type = (Class) ClassResolver.resolve(1926
                                    - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                    36 - Gravity.getAbsoluteGravity(0, 0),
                                    (char) (TextUtils.lastIndexOf("", '0') + 13117));
                            int seed = keySeed;
                            byte seedByte = (byte) seed;
                            Object[] name = new Object[1];
                            decodeBytes(seedByte, (byte) (seedByte | 0x11), (byte) seed, name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ClassResolver.METHOD_CACHE.put(-1097717680, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    int nextStep = cipherCounter + 89;
                    cipherState = nextStep % 128;
                    int nextParity = nextStep % 2;
                }
            }
            // The cause is unwrapped as in decodeChars, so the target's own exception is rethrown
            // in place of the InvocationTargetException.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets the character key and the word key array that the two decoders read; the static
     * initializer calls it before any constant is decoded.
     */
    static void initConstants() {
        charKey = 6750882143372403780L;
        right = new int[]{};
    }

    // Builds a method name from the byte table.
    private static void decodeBytes(byte lengthSeed, short valueSeed, byte indexSeed, Object[] output) {
        // Each byte after the first equals the previous byte minus the next table entry, starting
        // from 116 - valueSeed.
        int value = 116 - valueSeed;
        byte[] table = left;
        int index = 3 - indexSeed * 4;
        int doubled = lengthSeed * 2;
        // The output holds 1 - 2 * lengthSeed bytes; for example, a lengthSeed of -2 gives 5
        // bytes, with last index 4.
        byte[] plainText = new byte[1 - doubled];
        int last = 0 - doubled;
        int position = -1;
        if (table == null) {
            value = -value + index;
            position = -1;
        }
        while (true) {
            index++;
            position++;
            plainText[position] = (byte) value;
            if (position == last) {
                // The constructor with a high byte of 0 turns each byte b into the character b &
                // 0xff, so names use characters 0 to 255.
                output[0] = new String(plainText, 0);
                return;
            }
            value = -table[index] + value;
        }
    }

    /**
     * Sets the byte table and seed that decodeBytes uses; the static initializer runs it first,
     * before anything else can decode.
     */
    static void initKeyData() {
        left = new byte[]{};
        keySeed = 0;
    }

    /**
     * The unchecked cast to the type variable lets a checked Throwable be thrown without being
     * declared. The RuntimeException return type lets callers write throw rethrow(...), so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
