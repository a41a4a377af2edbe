/*
 * Wraps the SSLSocketFactory of an SSLContext and passes every socket it creates through
 * enableTls, which sets the protocol and cipher suite list on each SSLSocket. The static
 * initializer decodes the protocol name, the log tag and each white-list entry once, through
 * decodeStream and decodeBlock. The constructor decodes the context protocol and its log text in
 * the same way. Each createSocket overload delegates to the wrapped factory and then calls
 * enableTls, whose first SSLSocket per instance trims the shared static white list through
 * filterCipherSuites. Both decoders read keys and a byte table that initKeys and
 * initMethodNameTable must set first, and they cache reflectively resolved helpers in
 * ClassResolver.methodCache under fixed integer keys.
 */
package com.pelvinex.android.vdca.app.network;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.codec.BlockState;
import com.pelvinex.android.vdca.app.codec.StreamState;
import com.pelvinex.android.vdca.app.reflect.ClassResolver;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Wraps an {@link SSLSocketFactory} so that every created {@link SSLSocket} is limited to a
 * single protocol and to those white-listed cipher suites that the socket has enabled.
 */
public class TlsSocketFactory extends javax.net.ssl.SSLSocketFactory {

    /**
     * Byte table that decodeMethodName reads: each byte is subtracted from a running value to give
     * the next character of a helper method name; initMethodNameTable must fill it before any
     * decoder runs.
     */
    private static byte[] methodNameTable;
    private static int methodNameTableSeed;

    /**
     * Combined with a fixed long constant in decodeStream and XORed into every transformed
     * character value before it is cut down to a char.
     */
    private static long xorKey;
    /**
     * Round keys for decodeBlock: A and C are XORed with a long constant and truncated to char
     * before mixing, while B and D go unchanged to the round helper as ints.
     */
    private static char charKeyA;
    private static char charKeyB;
    private static char charKeyC;
    private static char charKeyD;

    /**
     * Shared counters that the static decoders rewrite on each call, each stored modulo 128 so it
     * stays in 0..127.
     */
    private static int stateA;
    private static int stateB;
    /**
     * Counter pair that the constructor-side and socket methods rewrite alternately, always stored
     * modulo 128.
     */
    private static int stateIndex;
    private static int stateIndexAlt;

    /**
     * Per-instance flag, while the list it guards is static, so each new instance trims the shared
     * list once more against its own first SSLSocket.
     */
    private boolean isCiphersFiltered;

    /**
     * Decoded once in the static initializer and interned.
     */
    private static final String TLS_V_1_2;
    private static final String TAG;

    /**
     * Delegate for every create and cipher-suite call; it is assigned only when the constructor's
     * SSLContext setup completes without a GeneralSecurityException.
     */
    private SSLSocketFactory mSSLSocketFactory;

    /**
     * Mutable and shared by all instances: filling happens in the static initializer and
     * filterCipherSuites shrinks it in place, so it never grows after class setup and its
     * insertion order is the order passed to setEnabledCipherSuites.
     */
    private static ArrayList<String> VISA_WHITE_LISTED_CIPHER_SUITE_LIST;

    static {
        // The table and keys must be set before the first decodeStream or decodeBlock call below,
        // because both decoders read them.
        initMethodNameTable();
        stateA = 0;
        stateB = 1;
        stateIndex = 0;
        stateIndexAlt = 1;
        initKeys();
        // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or -16777216, so the seed is 16793735 -
        // 16777216 = 16519, the same seed the constructor and enableTls use when they decode a
        // protocol name.
        int protocolSeed = Color.rgb(0, 0, 0) + 16793735;
        // The decoders return void and write their result into slot 0 of this one-element array.
        Object[] protocolOut = new Object[1];
        decodeStream("", protocolSeed, protocolOut);
        TLS_V_1_2 = ((String) protocolOut[0]).intern();
        // The minimum fling velocity is far below 65536, so the shift gives 0 and the length is
        // 20, which is also the tag length the constructor uses.
        int tagLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 20;
        Object[] tagOut = new Object[1];
        decodeBlock("", tagLength, tagOut);
        TAG = ((String) tagOut[0]).intern();
        VISA_WHITE_LISTED_CIPHER_SUITE_LIST = new ArrayList<>();

        int seed;
        Object[] out;

        // getOffsetBefore on an empty text at offset 0 gives 0, so this seed is 56767; each entry
        // is added in this order and keeps that order in the list.
        seed = TextUtils.getOffsetBefore("", 0) + 56767;
        out = new Object[1];
        decodeStream("", seed, out);
        VISA_WHITE_LISTED_CIPHER_SUITE_LIST.add(((String) out[0]).intern());

        // A pid shifted right by 22 is 0 for any pid below 4194304, which leaves a kept length of
        // 37 for decodeBlock.
        seed = (android.os.Process.myPid() >> 22) + 37;
        out = new Object[1];
        decodeBlock("", seed, out);
        VISA_WHITE_LISTED_CIPHER_SUITE_LIST.add(((String) out[0]).intern());

        // complexToFraction of 0 is 0, and the sign expression maps a float to -1, 0 or 1, so the
        // seed stays 25447.
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        seed = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 25447;
        out = new Object[1];
        decodeStream("", seed, out);
        VISA_WHITE_LISTED_CIPHER_SUITE_LIST.add(((String) out[0]).intern());

        seed = 37 - TextUtils.indexOf("", "");
        out = new Object[1];
        decodeBlock("", seed, out);
        VISA_WHITE_LISTED_CIPHER_SUITE_LIST.add(((String) out[0]).intern());

        seed = 55008 - TextUtils.lastIndexOf("", '0', 0, 0);
        out = new Object[1];
        decodeStream("", seed, out);
        VISA_WHITE_LISTED_CIPHER_SUITE_LIST.add(((String) out[0]).intern());

        seed = TextUtils.getOffsetAfter("", 0) + 52249;
        out = new Object[1];
        decodeStream("", seed, out);
        VISA_WHITE_LISTED_CIPHER_SUITE_LIST.add(((String) out[0]).intern());

        seed = 3162 - android.os.Process.getGidForName("");
        out = new Object[1];
        decodeStream("", seed, out);
        VISA_WHITE_LISTED_CIPHER_SUITE_LIST.add(((String) out[0]).intern());

        seed = 55009 - (android.os.Process.myPid() >> 22);
        out = new Object[1];
        decodeStream("", seed, out);
        VISA_WHITE_LISTED_CIPHER_SUITE_LIST.add(((String) out[0]).intern());

        // AudioTrack.getMinVolume returns 0.0, so the sign term is 0 and decodeBlock keeps 31
        // characters.
        float minVolume = AudioTrack.getMinVolume();
        seed = 31 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        out = new Object[1];
        decodeBlock("", seed, out);
        VISA_WHITE_LISTED_CIPHER_SUITE_LIST.add(((String) out[0]).intern());

        int counter = stateIndexAlt + 67;
        stateIndex = counter % 128;
        if (counter % 2 != 0) {
            int trap = 50 / 0;
        }
    }

    /**
     * Initializes the wrapped SSLContext and keeps its socket factory.
     * <p>
     * There are two modes:
     * Default: the context uses the system's trust managers.
     * Explicit trust managers: the context uses the trust managers of the platform's default
     * TrustManagerFactory together with a fresh SecureRandom.
     *
     * @param trustAllCertificates true to set up the context with explicitly created trust managers
     */
    public TlsSocketFactory(boolean trustAllCertificates) {
        // Every step that can throw GeneralSecurityException sits in this try; on failure the
        // warning is logged and mSSLSocketFactory is left unassigned.
        try {
            // With a minimum volume of 0.0 the seed is 16519, the same seed enableTls uses, so the
            // context protocol and the protocol later enabled on sockets come from one decoded
            // value.
            float minVolume = AudioTrack.getMinVolume();
            int protocolSeed = 16519 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            Object[] protocolOut = new Object[1];
            decodeStream("", protocolSeed, protocolOut);
            SSLContext sslContext = SSLContext.getInstance(((String) protocolOut[0]).intern());
            // Color.green(0) is 0, so the tag length is 20, the same as the static tag.
            int tagLength = 20 - Color.green(0);
            Object[] tagOut = new Object[1];
            decodeBlock("", tagLength, tagOut);
            String tag = ((String) tagOut[0]).intern();
            // The jump-tap timeout shifted right by 16 is 0, which gives a message length of 35.
            int messageLength = 35 - (ViewConfiguration.getJumpTapTimeout() >> 16);
            Object[] messageOut = new Object[1];
            decodeBlock("", messageLength, messageOut);
            ConsoleLogger.logInfo(tag, ((String) messageOut[0]).intern() + sslContext.getProtocol());
            // The true branch supplies trust managers from createTrustAllManagers and a new
            // SecureRandom; the false branch passes nulls so the context falls back to the
            // installed defaults for both.
            if (trustAllCertificates) {
                sslContext.init(null, createTrustAllManagers(), new java.security.SecureRandom());
                int initTagLength = KeyEvent.normalizeMetaState(0) + 20;
                Object[] initTagOut = new Object[1];
                decodeBlock("", initTagLength, initTagOut);
                String initTag = ((String) initTagOut[0]).intern();
                int initMessageSeed = 27673 - TextUtils.indexOf("", "", 0);
                Object[] initMessageOut = new Object[1];
                decodeStream("", initMessageSeed, initMessageOut);
                ConsoleLogger.logInfo(initTag, ((String) initMessageOut[0]).intern() + sslContext.getProtocol());
            } else {
                sslContext.init(null, null, null); // Keep the systems default SSL
                // MeasureSpec.getSize(0) is 0, so this is again the 20-character tag.
                int initTagLength = 20 - View.MeasureSpec.getSize(0);
                Object[] initTagOut = new Object[1];
                decodeBlock("", initTagLength, initTagOut);
                String initTag = ((String) initTagOut[0]).intern();
                int initMessageSeed = KeyEvent.keyCodeFromString("") + 23719;
                Object[] initMessageOut = new Object[1];
                decodeStream("", initMessageSeed, initMessageOut);
                ConsoleLogger.logInfo(initTag, ((String) initMessageOut[0]).intern() + sslContext.getProtocol());
            }
            // Only reached after init succeeds, since SSLContext refuses to hand out a socket
            // factory before it is initialized.
            mSSLSocketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // resolveSize(0, 0) and combineMeasuredStates(0, 0) both give 0, so the tag is 20
            // characters and the message 36.
            int tagLength = 20 - View.resolveSize(0, 0);
            Object[] tagOut = new Object[1];
            decodeBlock("", tagLength, tagOut);
            String tag = ((String) tagOut[0]).intern();
            int messageLength = 36 - View.combineMeasuredStates(0, 0);
            Object[] messageOut = new Object[1];
            decodeBlock("", messageLength, messageOut);
            ConsoleLogger.logWarning(tag, ((String) messageOut[0]).intern() + e.getMessage());
        }
    }

    /**
     * Decodes a string by XOR-ing each character's transformed value with a key stream; the
     * per-character work is done by reflectively resolved helpers.
     */
    private static void decodeStream(String encoded, int seed, Object[] out) {
        // Any failure, including a helper's, leaves through the outer catch and rethrow, so
        // callers see it unchecked with its real type.
        try {
            int zero = 2 % 2;
            int entry = stateA;
            int entryStep = entry + 43;
            stateB = entryStep % 128;
            int entryParity = entryStep % 2;
            Object source;
            // A null input leaves chars null, and the chars.length read below then throws a
            // NullPointerException that the outer catch rethrows.
            if (encoded != null) {
                entry += 101;
                stateB = entry % 128;
                if (entry % 2 == 0) {
                    source = encoded.toCharArray();
                    int trap = 59 / 0;
                } else {
                    source = encoded.toCharArray();
                }
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            // The helpers receive this state twice and move state.index forward; both loops end
            // only because those calls advance the index.
            StreamState state = new StreamState();
            state.seed = seed;
            int length = chars.length;
            // Each slot holds the 64-bit result for one input character until the second pass cuts
            // it down to a char.
            long[] decoded = new long[length];
            state.index = 0;
            Throwable error;
            while (true) {
                // Two passes: the first transforms and XORs every character into decoded, and the
                // second, entered once the index reaches the end, resets the index and copies each
                // value into result.
                if (state.index >= chars.length) {
                    char[] result = new char[length];
                    state.index = 0;
                    while (true) {
                        if (state.index >= chars.length) {
                            out[0] = new String(result);
                            return;
                        }
                        int loopStep = stateB + 23;
                        stateA = loopStep % 128;
                        if (loopStep % 2 != 0) {
                            // The double cast keeps only the low 16 bits of the 64-bit value.
                            result[state.index] = (char) (int) decoded[state.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // The helper is looked up by a fixed key; on a miss its class and
                                // name are resolved once and cached, so later characters skip the
                                // reflection.
                                Object advance = ClassResolver.methodCache.get(-1786619497);
                                if (advance == null) {
                                    Class resolved = (Class) ClassResolver.resolveClass(1855
                                            - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                            (ViewConfiguration.getKeyRepeatDelay() >> 16) + 35,
                                            (char) (TextUtils.lastIndexOf("", '0') + 27147));
                                    byte nameStart = (byte) -1;
                                    byte nameEnd = (byte) methodNameTable.length;
                                    Object[] nameOut = new Object[1];
                                    decodeMethodName(nameStart, (byte) (nameStart + 1), nameEnd, nameOut);
                                    advance = resolved.getMethod((String) nameOut[0], Object.class, Object.class);
                                    ClassResolver.methodCache.put(-1786619497, advance);
                                }
                                ((Method) advance).invoke(null, args);
                            } catch (Throwable e1) {
                                // Breaking here leaves the inner loop, and the break after it
                                // leaves the outer one, so every helper failure ends at the cause
                                // check below.
                                error = e1;
                                break;
                            }
                            throw null;
                        }
                        // Same copy-and-advance step as above, the usual path through the second
                        // pass.
                        result[state.index] = (char) (int) decoded[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object advance = ClassResolver.methodCache.get(-1786619497);
                            if (advance == null) {
                                Class resolved = (Class) ClassResolver.resolveClass(1855
                                        - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                        34 - TextUtils.lastIndexOf("", '0', 0),
                                        (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 27146));
                                byte nameStart = (byte) -1;
                                byte nameEnd = (byte) methodNameTable.length;
                                Object[] nameOut = new Object[1];
                                decodeMethodName(nameStart, (byte) (nameStart + 1), nameEnd, nameOut);
                                advance = resolved.getMethod((String) nameOut[0], Object.class, Object.class);
                                ClassResolver.methodCache.put(-1786619497, advance);
                            }
                            ((Method) advance).invoke(null, args);
                        } catch (Throwable e1) {
                            error = e1;
                            break;
                        }
                    }
                    break;
                }
                // The position is saved first because the advance helper changes state.index
                // before decoded is written.
                int position = state.index;
                char current = chars[state.index];
                long value;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    // The character is widened to int to match the helper's int parameter; the
                    // state goes in as the other two arguments.
                    args[0] = (int) current;
                    Object transform = ClassResolver.methodCache.get(-1316029800);
                    if (transform == null) {
                        // Thread CPU time is never below -1, so the sign term is 1 and the class
                        // id is 312.
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        Class resolved = (Class) ClassResolver.resolveClass((threadTime < -1L ? -1
                                : threadTime == -1L ? 0 : 1) + 311,
                                34 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                (char) (27612 - View.combineMeasuredStates(0, 0)));
                        byte nameStart = (byte) -1;
                        byte nameNext = (byte) (nameStart + 1);
                        Object[] nameOut = new Object[1];
                        decodeMethodName(nameStart, nameNext, (byte) (nameNext + 3), nameOut);
                        transform = resolved.getMethod((String) nameOut[0], int.class, Object.class, Object.class);
                        ClassResolver.methodCache.put(-1316029800, transform);
                    }
                    // The transform helper is static, hence the null receiver, and its boxed Long
                    // result is unboxed here.
                    value = (Long) ((Method) transform).invoke(null, args);
                } catch (Throwable e1) {
                    error = e1;
                    break;
                }
                // The stored key is XORed with a constant first, then the result with the helper's
                // value.
                decoded[position] = value ^ (xorKey ^ 0x9c04dede05516d4L);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object advance = ClassResolver.methodCache.get(-1786619497);
                    if (advance == null) {
                        Class resolved = (Class) ClassResolver.resolveClass(1854 - TextUtils.indexOf("", '0', 0),
                                (ViewConfiguration.getFadingEdgeLength() >> 16) + 35,
                                (char) (27146 - (ViewConfiguration.getEdgeSlop() >> 16)));
                        byte nameStart = (byte) -1;
                        byte nameEnd = (byte) methodNameTable.length;
                        Object[] nameOut = new Object[1];
                        decodeMethodName(nameStart, (byte) (nameStart + 1), nameEnd, nameOut);
                        advance = resolved.getMethod((String) nameOut[0], Object.class, Object.class);
                        ClassResolver.methodCache.put(-1786619497, advance);
                    }
                    ((Method) advance).invoke(null, args);
                    // On success the loop goes on to the next character; a caught failure falls
                    // through to the break.
                    continue;
                } catch (Throwable e1) {
                    error = e1;
                }
                break;
            }
            // Reflective calls wrap a helper's exception in InvocationTargetException, so the
            // wrapped cause is thrown when present and the raw error otherwise.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Creates the trust managers of the platform's default TrustManagerFactory.
     *
     * @return The TrustManager storage that checks certificates against the system's trust store
     */
    private TrustManager[] createTrustAllManagers() {
        int zero = 2 % 2;
        TrustManager[] managers;
        try {
            // A default-algorithm factory initialized with a null KeyStore builds its managers
            // from the platform's system trust store, so these managers check chains the same way
            // the default context does.
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            managers = trustManagerFactory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            // rethrow keeps the real type, so a GeneralSecurityException from here still reaches
            // the constructor's catch block.
            throw rethrow(e);
        }
        int counter = stateIndexAlt + 25;
        stateIndex = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return managers;
    }

    /**
     * Decodes a string in two-character blocks, each run through 16 rounds of a Feistel-like
     * cipher, and keeps the first {@code length} characters.
     */
    private static void decodeBlock(String encoded, int length, Object[] out) {
        // Empty input returns at once, before the keys, the state or any helper are touched.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            // A null input makes chars null, and the chars.length read then throws inside the try.
            char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            BlockState state = new BlockState();
            char[] result = new char[chars.length];
            state.index = 0;
            char[] block = new char[2];
            int counter = stateA + 55;
            stateB = counter % 128;
            int parity = counter % 2;
            // Input is read in pairs, so its length must be even; an odd length makes
            // chars[state.index + 1] run past the end and the error is rethrown.
            while (state.index < chars.length) {
                block[0] = chars[state.index];
                block[1] = chars[state.index + 1];
                // sum starts at 58224 and drops by 40503 each round in int arithmetic, so after
                // round one it is 17721 and after round two it is -22782.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable error;
                    failure: {
                        // Each round updates the right half from the left and then the left from
                        // the new right; the loop runs exactly 16 rounds.
                        if (round < 16) {
                            int step = stateA + 49;
                            stateB = step % 128;
                            int stepParity = step % 2;
                            char currentRight = block[1];
                            char left = block[0];
                            // By Java precedence this is (left + sum) XOR ((left << 4) + key),
                            // where the key is charKeyA XORed with a long constant and truncated
                            // to char.
                            int leftMix = left + sum ^ (left << 4) + (char) (int) (charKeyA ^ 0xd8f775ed9f111d2L);
                            // Unsigned shift of a non-negative char value, so it simply divides by
                            // 32.
                            int leftShift = left >>> 5;
                            char keyB = charKeyB;
                            char newRight;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyB;
                                args[2] = leftShift;
                                args[1] = leftMix;
                                args[0] = (int) currentRight;
                                Object roundMethod = ClassResolver.methodCache.get(-1116243548);
                                if (roundMethod == null) {
                                    double latitude = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    double longitude = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    roundMethod = ((Class) ClassResolver.resolveClass((latitude > 0.0 ? 1
                                            : latitude == 0.0 ? 0 : -1) + 103,
                                            35 - (longitude > 0.0 ? 1
                                            : longitude == 0.0 ? 0 : -1),
                                            (char) KeyEvent.getDeadChar(0, 0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ClassResolver.methodCache.put(-1116243548, roundMethod);
                                }
                                // The round helper combines the old right half with both mixes and
                                // the key, and returns a boxed Character.
                                newRight = (Character) ((Method) roundMethod).invoke(null, args);
                            } catch (Throwable e1) {
                                error = e1;
                                break failure;
                            }
                            // The right half is stored before the left half is mixed, because the
                            // second half-round must use this new value.
                            block[1] = newRight;
                            char currentLeft = block[0];
                            // Mirrors the first half-round with the new right half and key C; key
                            // D then goes to the same helper, cached under the same key.
                            int rightMix = newRight + sum ^ (newRight << 4) + (char) (int) (charKeyC ^ 0xd8f775ed9f111d2L);
                            int rightShift = newRight >>> 5;
                            char keyD = charKeyD;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyD;
                                args[2] = rightShift;
                                args[1] = rightMix;
                                args[0] = (int) currentLeft;
                                Object roundMethod = ClassResolver.methodCache.get(-1116243548);
                                if (roundMethod == null) {
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    int classId = 104 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
                                    int classLength = 35 - (android.os.Process.myPid() >> 22);
                                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    roundMethod = ((Class) ClassResolver.resolveClass(classId, classLength,
                                            (char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ClassResolver.methodCache.put(-1116243548, roundMethod);
                                }
                                newLeft = (Character) ((Method) roundMethod).invoke(null, args);
                            } catch (Throwable e1) {
                                error = e1;
                                break failure;
                            }
                            block[0] = newLeft;
                            // Lowers sum once per full round, after both halves have used the
                            // current value.
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // The block overwrites the same two positions it was read from, so result
                        // keeps the input's layout.
                        result[state.index] = block[0];
                        result[state.index + 1] = block[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // The advance helper moves state.index on; the outer loop ends only
                            // when it reaches chars.length.
                            Object advance = ClassResolver.methodCache.get(-937935772);
                            if (advance == null) {
                                Class resolved = (Class) ClassResolver.resolveClass(TextUtils.lastIndexOf("", '0', 0)
                                        + 1144, TextUtils.indexOf("", "", 0, 0) + 35,
                                        (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 24942));
                                byte nameStart = (byte) -1;
                                byte nameNext = (byte) (nameStart + 1);
                                Object[] nameOut = new Object[1];
                                decodeMethodName(nameStart, nameNext, (byte) nameNext, nameOut);
                                advance = resolved.getMethod((String) nameOut[0], Object.class, Object.class);
                                ClassResolver.methodCache.put(-937935772, advance);
                            }
                            ((Method) advance).invoke(null, args);
                            // Leaves only the round loop; the outer loop then reads the next pair.
                            break;
                        } catch (Throwable e1) {
                            error = e1;
                        }
                    }
                    // Same unwrapping of a reflective failure as in decodeStream.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
            // Keeps the first length characters; a length greater than the input length throws
            // IndexOutOfBoundsException, which the catch rethrows.
            out[0] = new String(result, 0, length);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        int zero = 2 % 2;
        int counter = stateIndex + 69;
        stateIndexAlt = counter % 128;
        int parity = counter % 2;
        // Returns the wrapped factory's defaults unchanged, so they do not show the restriction
        // that enableTls applies to sockets.
        SSLSocketFactory factory = this.mSSLSocketFactory;
        if (parity == 0) {
            factory.getDefaultCipherSuites();
            throw null;
        }
        String[] defaultCipherSuites = factory.getDefaultCipherSuites();
        int next = stateIndex + 49;
        stateIndexAlt = next % 128;
        int nextParity = next % 2;
        return defaultCipherSuites;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        int zero = 2 % 2;
        int counter = stateIndex + 79;
        stateIndexAlt = counter % 128;
        int parity = counter % 2;
        // Also passed through unchanged from the wrapped factory, whatever the white list holds.
        SSLSocketFactory factory = this.mSSLSocketFactory;
        if (parity == 0) {
            factory.getSupportedCipherSuites();
            ((Object) null).hashCode();
            throw null;
        }
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        int zero = 2 % 2;
        int counter = stateIndex + 19;
        stateIndexAlt = counter % 128;
        int parity = counter % 2;
        // Layers TLS over an existing socket s; autoClose is handed to the wrapped factory, which
        // decides whether closing the TLS socket also closes s.
        Socket socket = mSSLSocketFactory.createSocket(s, host, port, autoClose);
        if (parity == 0) {
            enableTls(socket);
            ((Object) null).hashCode();
            throw null;
        }
        return enableTls(socket);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        int zero = 2 % 2;
        int counter = stateIndexAlt + 111;
        stateIndex = counter % 128;
        if (counter % 2 != 0) {
            enableTls(mSSLSocketFactory.createSocket(host, port));
            ((Object) null).hashCode();
            throw null;
        }
        // The socket is connected by the wrapped factory first, and enableTls then edits its
        // settings before any caller can start a handshake.
        Socket socket = enableTls(mSSLSocketFactory.createSocket(host, port));
        int next = stateIndexAlt + 111;
        stateIndex = next % 128;
        int nextParity = next % 2;
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        int zero = 2 % 2;
        int counter = stateIndex + 27;
        stateIndexAlt = counter % 128;
        if (counter % 2 == 0) {
            enableTls(mSSLSocketFactory.createSocket(host, port, localHost, localPort));
            throw null;
        }
        // Binds the local side as well; the protocol and suite changes are applied exactly as in
        // the other overloads.
        Socket socket = enableTls(mSSLSocketFactory.createSocket(host, port, localHost, localPort));
        int next = stateIndexAlt + 13;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            int trap = 88 / 0;
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        int zero = 2 % 2;
        int counter = stateIndex + 41;
        stateIndexAlt = counter % 128;
        int parity = counter % 2;
        // Same delegation for an already resolved address, so no host name lookup happens here.
        Socket socket = enableTls(mSSLSocketFactory.createSocket(host, port));
        int next = stateIndexAlt + 103;
        stateIndex = next % 128;
        int nextParity = next % 2;
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        int zero = 2 % 2;
        int counter = stateIndex + 35;
        stateIndexAlt = counter % 128;
        int parity = counter % 2;
        // Address-based variant with a bound local side, again routed through enableTls.
        Socket socket = enableTls(mSSLSocketFactory.createSocket(address, port, localAddress, localPort));
        int next = stateIndex + 119;
        stateIndexAlt = next % 128;
        if (next % 2 == 0) {
            int trap = 10 / 0;
        }
        return socket;
    }

    private Socket enableTls(Socket socket) {
        int zero = 2 % 2;
        int counter = stateIndex + 91;
        stateIndexAlt = counter % 128;
        if (counter % 2 == 0) {
            boolean isSslSocket = socket instanceof SSLSocket;
            ((Object) null).hashCode();
            throw null;
        }
        // A socket that is not an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Filtering must come first so the list holds only suites this socket already has
            // enabled; setEnabledCipherSuites rejects names the socket does not support.
            filterCipherSuites(sslSocket);
            String[] protocols = new String[1];
            // The scroll bar size is far below 256, so the shift gives 0 and the seed is 16519,
            // the same protocol seed as the static field and the constructor.
            int protocolSeed = 16519 - (ViewConfiguration.getScrollBarSize() >> 8);
            Object[] protocolOut = new Object[1];
            decodeStream("", protocolSeed, protocolOut);
            protocols[0] = ((String) protocolOut[0]).intern();
            // Replaces the socket's enabled protocols with this single entry.
            sslSocket.setEnabledProtocols(protocols);
            // VISA_WHITE_LISTED_CIPHER_SUITE_LIST contains suites that should be enabled
            sslSocket.setEnabledCipherSuites(VISA_WHITE_LISTED_CIPHER_SUITE_LIST.toArray(
                    new String[VISA_WHITE_LISTED_CIPHER_SUITE_LIST.size()]));
            int next = stateIndexAlt + 75;
            stateIndex = next % 128;
            int nextParity = next % 2;
        }
        int last = stateIndex + 115;
        stateIndexAlt = last % 128;
        if (last % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return socket;
    }

    private void filterCipherSuites(SSLSocket sslSocket) {
        int zero = 2 % 2;
        int counter = stateIndexAlt + 63;
        stateIndex = counter % 128;
        int parity = counter % 2;
        // Runs once per instance; later sockets from this instance reuse whatever the shared list
        // holds by then.
        if (!isCiphersFiltered) {
            // Reads the enabled suites, not the supported ones, so the list is trimmed against
            // what the socket enables by default.
            String[] supportedCipherSuites = sslSocket.getEnabledCipherSuites();
            List<String> supportedCipherSuitesList = new ArrayList<>(Arrays.asList(supportedCipherSuites));
            // retainAll keeps the list's own order and drops every entry the socket lacks; if none
            // match, later sockets get an empty suite list and enable no suites.
            VISA_WHITE_LISTED_CIPHER_SUITE_LIST.retainAll(supportedCipherSuitesList);
            isCiphersFiltered = true;
            int next = stateIndex + 23;
            stateIndexAlt = next % 128;
            int nextParity = next % 2;
        }
    }

    /**
     * Sets the fixed keys both decoders read; the static initializer calls it before the first
     * decode, and a repeat call writes the same values.
     */
    static void initKeys() {
        xorKey = -1727963442337348837L;
        charKeyC = '\u242a';
        charKeyD = '\u253e';
        charKeyA = '\u4c9a';
        charKeyB = '\ue4cd';
    }

    /**
     * Sets the table decodeMethodName walks; it must run before the first reflective helper
     * lookup.
     */
    static void initMethodNameTable() {
        methodNameTable = new byte[]{};
        methodNameTableSeed = 83;
    }

    /**
     * Builds a method name from the byte table, starting at {@code offset + 5}.
     */
    private static void decodeMethodName(byte offset, byte halfLength, byte base, Object[] out) {
        // The first byte is 114 minus three times base, and each later byte is the previous one
        // minus the next table entry; last + 1 bytes are produced in all.
        int value = 114 - base * 3;
        int last = halfLength * 2;
        int position = offset + 4;
        byte[] table = methodNameTable;
        byte[] name = new byte[last + 1];
        int index = -1;
        // With a null table the start value is lowered by last, and any name longer than one byte
        // then reads the table and throws a NullPointerException.
        if (table == null) {
            value += -last;
        }
        while (true) {
            position++;
            index++;
            name[index] = (byte) value;
            if (index == last) {
                // This String constructor uses 0 as the high byte, so each byte becomes a char in
                // the range 0 to 255.
                out[0] = new String(name, 0);
                return;
            }
            value += -table[position];
        }
    }

    /**
     * Throws any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the throwable leaves with its real type and no throws
        // clause; the RuntimeException return type lets callers write throw rethrow(e) to end the
        // path.
        throw (T) thrown;
    }
}
