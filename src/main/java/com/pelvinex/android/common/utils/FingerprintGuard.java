/*
 * Decides whether fingerprint sign-in may proceed by chaining checks. isDeviceSecure first
 * requires the session store to report secure, then calls dispatch, which runs checkPreconditions.
 * That requires isFingerprintReady (hardware through hasFingerprintHardware, then enrolled
 * fingerprints), a non-empty language and auth key from SecureStore, and a SecureStore entry for
 * that language. Failing checks log a message built by decodeString through ConsoleLogger.logLong,
 * and most return false. Every method is static and shares counters (stepCounter, stepSeed,
 * decodeCounter, decodeParity) that steer branches, so branch choice depends on earlier calls;
 * decodeString also relies on seed and encodedData being set by the static initializer.
 */
package com.pelvinex.android.common.utils;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;

import java.lang.reflect.Method;

@Deprecated
public class FingerprintGuard {

    /**
     * Byte source that decodeName walks to build reflective method names; assigned by
     * initEncodedData during class initialization.
     */
    private static byte[] encodedData = null;
    private static int version = 0;
    /**
     * Passed as the second int argument to the per-character transform that decodeString resolves
     * reflectively; assigned by initSeed.
     */
    private static int seed;
    /**
     * Read by decodeString to pick its reversal branch; only the static initializer assigns it, so
     * it stays 0.
     */
    private static int decodeCounter;
    private static int decodeParity;
    /**
     * stepCounter and stepSeed are updated in pairs: a constant is added to one, the sum mod 128
     * goes into the other, and the sum's parity selects a branch.
     */
    private static int stepCounter;
    private static int stepSeed;
    /**
     * Used as the tag for every ConsoleLogger.logLong call in this class.
     */
    private static final String emptyString;

    static {
        // Runs before any decodeString or decodeName call can happen, so encodedData and seed are
        // in place first.
        initEncodedData();
        decodeCounter = 0;
        decodeParity = 1;
        stepCounter = 0;
        stepSeed = 1;
        initSeed();
        emptyString = "";
        // With stepSeed just set to 1, step is 74, so stepCounter becomes 74 and, since 74 is
        // even, the branch below is not taken.
        int step = stepSeed + 73;
        stepCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * key, negatedKey and timestamp are ignored; args goes to checkPreconditions, whose boxed
     * boolean callers cast back to Boolean.
     */
    public static Object dispatch(Object[] args, int key, int negatedKey, int timestamp) {
        return checkPreconditions(args);
    }

    /**
     * Builds the compat manager from the application context held by AppBootstrap and advances the
     * shared step counters on the way.
     */
    private static FingerprintManagerCompat getFingerprintManager() {
        int ignored = 2 % 2;
        int step = stepSeed + 23;
        stepCounter = step % 128;
        int parity = step % 2;
        FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(AppBootstrap.getAppContext());
        int step2 = stepCounter + 101;
        stepSeed = step2 % 128;
        if (step2 % 2 == 0) {
            int trap = 65 / 0;
        }
        return fingerprintManagerCompat;
    }

    /**
     * Returns true only when a manager is obtained and it reports detected hardware; a null
     * manager and missing hardware each log a message and return false.
     */
    public static boolean hasFingerprintHardware() {
        int ignored = 2 % 2;
        int step = stepSeed + 77;
        stepCounter = step % 128;
        int parity = step % 2;
        FingerprintManagerCompat fingerprintManagerCompat = getFingerprintManager();
        if (fingerprintManagerCompat == null) {
            String tag = emptyString;
            // offset, rotation and length are built from platform calls with fixed results and
            // become decodeString's character shift, rotation amount and output length.
            int offset = TextUtils.indexOf("", '0', 0) + 118;
            int rotation = 23 - ImageFormat.getBitsPerPixel(0);
            int length = android.os.Process.getGidForName("") + 39;
            Object[] result = new Object[1];
            decodeString(offset, rotation, true, length,
                    "",
                    result);
            ConsoleLogger.logLong(tag, ((String) result[0]).intern());
            return false;
        }
        if (!fingerprintManagerCompat.isHardwareDetected()) {
            // The parity of stepSeed + 63 picks between two decode parameter sets for the
            // no-hardware message; both paths return false.
            int step2 = stepSeed + 63;
            stepCounter = step2 % 128;
            if (step2 % 2 != 0) {
                String tag = emptyString;
                int offset = 13 << ViewConfiguration.getMaximumFlingVelocity();
                long packedPosition = ExpandableListView.getPackedPositionForGroup(1);
                int rotation = 58 / (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                int length = 4 - TextUtils.indexOf("", '\u0019', 0);
                Object[] result = new Object[1];
                decodeString(offset, rotation, true, length,
                        "",
                        result);
                ConsoleLogger.logLong(tag, ((String) result[0]).intern());
                return false;
            }
            String tag = emptyString;
            int offset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 117;
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            int rotation = 9 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
            int length = 47 - TextUtils.indexOf("", '0', 0);
            Object[] result = new Object[1];
            decodeString(offset, rotation, false, length,
                    "",
                    result);
            ConsoleLogger.logLong(tag, ((String) result[0]).intern());
            return false;
        }
        return true;
    }

    /**
     * Requires hasFingerprintHardware and then enrolled fingerprints; the manager is fetched here
     * before the hardware check, which fetches its own.
     */
    public static boolean isFingerprintReady() {
        int ignored = 2 % 2;
        FingerprintManagerCompat fingerprintManagerCompat = getFingerprintManager();
        if (!hasFingerprintHardware()) {
            int step = stepSeed + 13;
            stepCounter = step % 128;
            String tag;
            Object message;
            // The parity of stepSeed + 13 picks one of two decode parameter sets; either way the
            // message is logged and false is returned.
            if (step % 2 != 0) {
                tag = emptyString;
                int offset = 23 << TextUtils.getTrimmedLength("");
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // elapsedRealtime counts milliseconds since boot, so after the first millisecond
                // the sign term is 1 and rotation is 4.
                int rotation = (elapsedRealtime < 1L ? -1 : elapsedRealtime == 1L ? 0 : 1) * 4;
                int length = 70 - (ViewConfiguration.getScrollBarSize() >> 61);
                Object[] result = new Object[1];
                decodeString(offset, rotation, false, length,
                        "",
                        result);
                message = result[0];
            } else {
                tag = emptyString;
                int offset = 117 - TextUtils.getTrimmedLength("");
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Likewise, once uptime is positive the sign term is 1, giving a rotation of 24.
                int rotation = 25 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                int length = 38 - (ViewConfiguration.getScrollBarSize() >> 8);
                Object[] result = new Object[1];
                decodeString(offset, rotation, true, length,
                        "",
                        result);
                message = result[0];
            }
            ConsoleLogger.logLong(tag, ((String) message).intern());
            // Advances stepSeed from stepCounter so that later parity checks see a new value.
            int step2 = stepCounter + 75;
            stepSeed = step2 % 128;
            int parity = step2 % 2;
            return false;
        }
        // Enrolment is only queried on a non-null manager; a device with hardware but no enrolled
        // fingerprint logs and returns false.
        if (fingerprintManagerCompat != null && !fingerprintManagerCompat.hasEnrolledFingerprints()) {
            int step = stepSeed + 105;
            stepCounter = step % 128;
            int parity = step % 2;
            String tag = emptyString;
            int offset = 116 - Gravity.getAbsoluteGravity(0, 0);
            int rotation = 41 - TextUtils.getOffsetBefore("", 0);
            int length = 70 - TextUtils.getCapsMode("", 0, 0);
            Object[] result = new Object[1];
            decodeString(offset, rotation, true, length,
                    "",
                    result);
            ConsoleLogger.logLong(tag, ((String) result[0]).intern());
            return false;
        }
        return true;
    }

    // Decodes an obfuscated string into result[0]
    private static void decodeString(int offsetA, int offsetB, boolean flip, int length, String str, Object[] result) {
        // An empty source short-circuits: result[0] is set to an empty string and no counters,
        // arrays or reflection are touched.
        if ("".equals(str)) { result[0] = ""; return; }
        try {
            int ignored = 2 % 2;
            // Only decodeParity is written here; the parity values computed alongside are not
            // read.
            int counter = decodeCounter;
            int step = counter + 69;
            decodeParity = step % 128;
            int parity = step % 2;
            Object source;
            // A non-null source is copied to a char array; for a null source chars is null as
            // well.
            if (str != null) {
                counter += 75;
                decodeParity = counter % 128;
                int parity2 = counter % 2;
                source = str.toCharArray();
            } else {
                source = str;
            }
            char[] chars = (char[]) source;
            DecodeState state = new DecodeState();

            // create a new temp char array the same length as the original
            char[] tempChars = new char[length];
            // Each pass writes tempChars[state.index]; no line here increments state.index, so the
            // loop ends only if the method invoked with state advances it.
            state.index = 0;
            Throwable failure;
            decode:
            while (true) {
                // Once length characters are produced, the buffer is rotated and then optionally
                // reversed before becoming the result.
                if (state.index >= length) {
                    // shift later chars to the front
                    if (offsetB > 0) {
                        // Left rotation by offsetB, which must not exceed length or arraycopy
                        // throws; with length 5 and offsetB 2, abcde becomes cdeab.
                        state.offset = offsetB;
                        char[] dupe = new char[length];
                        System.arraycopy(tempChars, 0, dupe, 0, length);
                        System.arraycopy(dupe, 0, tempChars, length - state.offset, state.offset);
                        System.arraycopy(dupe, state.offset, tempChars, 0, length - state.offset);
                    }

                    // if the flip parameter is true, reverse the char array
                    if (flip) {
                        // Builds a reversed copy; the reflective call with state is again the only
                        // step that can move state.index forward.
                        char[] out = new char[length];
                        state.index = 0;
                        while (state.index < length) {
                            int step2 = decodeCounter + 13;
                            decodeParity = step2 % 128;
                            // decodeCounter stays 0, so step2 is 13, which is odd, and the branch
                            // at 244 is the one taken.
                            if (step2 % 2 == 0) {
                                out[state.index] = tempChars[length % state.index];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    // ReflectionCache.methods caches resolved methods by integer
                                    // id, so loadClass and decodeName run only on the first miss
                                    // for each id.
                                    Object method = ReflectionCache.methods.get(-939326053);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getMinimumFlingVelocity()
                                                >> 16) + 1855, 35 - (ViewConfiguration.getEdgeSlop() >> 16),
                                                (char) (View.resolveSizeAndState(0, 0, 0) + 27146));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first + 1);
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) (second - 1), name);
                                        // The resolved method takes two Object parameters and is
                                        // invoked with a null receiver, so it must be static.
                                        method = type.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methods.put(-939326053, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                            } else {
                                // Mirrors the index: with length 5 and cdeab in tempChars, out
                                // becomes baedc.
                                out[state.index] = tempChars[length - state.index - 1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methods.get(-939326053);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.loadClass(1855
                                                - View.resolveSizeAndState(0, 0, 0),
                                                35 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                                (char) (27194 - AndroidCharacter.getMirror('0')));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first + 1);
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) (second - 1), name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methods.put(-939326053, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                            }
                        }
                        tempChars = out;
                    }
                    // The result is written into the caller's one-element array instead of
                    // returned, matching the result[0] reads at every call site.
                    result[0] = new String(tempChars);
                    return;
                }

                // decode the current char from the original char array into tempChars
                state.current = chars[state.index];
                tempChars[state.index] = (char) (offsetA + state.current);
                int index = state.index;
                char ch = tempChars[index];
                int seedValue = seed;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = seedValue;
                    args[0] = (int) ch;
                    // Resolves the per-character transform by id 191352537; it takes the shifted
                    // char as an int plus seed and returns a Character that is unboxed at 298.
                    Object method = ReflectionCache.methods.get(191352537);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(1855
                                - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                MotionEvent.axisFromString("") + 36, (char) (TextUtils.lastIndexOf("", '0') + 27147));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        // decodeName with size 0 yields a one-character name, and the method is
                        // looked up with two int parameters to match the boxed arguments.
                        method = type.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methods.put(191352537, method);
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break;
                }
                tempChars[index] = charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    // After each character the same state-advancing method as in the reversal loop
                    // is invoked; on success the loop continues with the next index.
                    Object method = ReflectionCache.methods.get(-939326053);
                    if (method == null) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class type = (Class) ReflectionCache.loadClass(1856
                                - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                35
                                - (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1),
                                (char) (MotionEvent.axisFromString("") + 27147));
                        byte first = (byte) 0;
                        byte second = (byte) (first + 1);
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) (second - 1), name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methods.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Normal progress continues the loop; only a thrown exception falls through to
                    // the break below.
                    continue;
                } catch (Throwable t) {
                    failure = t;
                }
                break;
            }
            // When a reflective call wraps the real failure, its cause is thrown instead of the
            // wrapper; otherwise the failure itself is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave this method, which declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Checks in fixed order: fingerprint readiness, language, auth key, then a stored entry for
     * that language; the first failure decides the result.
     */
    private static Object checkPreconditions(Object[] args) {
        int ignored = 2 % 2;
        int step = stepCounter + 59;
        stepSeed = step % 128;
        if (step % 2 == 0) {
            boolean ready = isFingerprintReady();
            int trap = 4 / 0;
            if (!ready) {
                return false;
            }
        } else if (!isFingerprintReady()) {
            return false;
        }

        // The language string is both tested for emptiness and used as the lookup key passed to
        // SecureStore.hasEntry below.
        String string = SecureStore.getLanguage();
        // With no language, a message is logged; the even-parity path of stepCounter + 119 returns
        // true and the odd-parity path returns false.
        if (TextUtils.isEmpty(string)) {
            int step2 = stepCounter + 119;
            stepSeed = step2 % 128;
            if (step2 % 2 == 0) {
                String tag = emptyString;
                int offset = 93 << (byte) KeyEvent.getModifierMetaStateMask();
                int rotation = 4 % (ViewConfiguration.getScrollBarSize() / 122);
                int length = 76 - View.resolveSize(0, 1);
                Object[] result = new Object[1];
                decodeString(offset, rotation, false, length,
                        "",
                        result);
                ConsoleLogger.logLong(tag, ((String) result[0]).intern());
                return true;
            }
            String tag = emptyString;
            int offset = 111 - (byte) KeyEvent.getModifierMetaStateMask();
            int rotation = (ViewConfiguration.getScrollBarSize() >> 8) + 11;
            int length = View.resolveSize(0, 0) + 41;
            Object[] result = new Object[1];
            decodeString(offset, rotation, true, length,
                    "",
                    result);
            ConsoleLogger.logLong(tag, ((String) result[0]).intern());
            return false;
        }
        // A missing auth key logs a message and returns false even when a language is set.
        if (TextUtils.isEmpty(SecureStore.readAuthKey())) {
            String tag = emptyString;
            // The length of the zero vector is 0.0, so its sign term is 0 and offset is 115.
            float pointLength = PointF.length(0.0F, 0.0F);
            int offset = 115 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
            int rotation = ExpandableListView.getPackedPositionChild(0L) + 52;
            int length = ExpandableListView.getPackedPositionType(0L) + 71;
            Object[] result = new Object[1];
            decodeString(offset, rotation, true, length,
                    "",
                    result);
            ConsoleLogger.logLong(tag, ((String) result[0]).intern());
            return false;
        }
        // Success only when SecureStore has an entry keyed by the language; any other outcome
        // below logs and returns false.
        if (SecureStore.hasEntry(string)) {
            return true;
        }
        int step2 = stepSeed + 125;
        stepCounter = step2 % 128;
        int parity = step2 % 2;
        String tag = emptyString;
        int offset = (ViewConfiguration.getTapTimeout() >> 16) + 116;
        int rotation = 28 - android.os.Process.getGidForName("");
        int length = Color.green(0) + 45;
        Object[] result = new Object[1];
        decodeString(offset, rotation, true, length,
                "",
                result);
        ConsoleLogger.logLong(tag, ((String) result[0]).intern());
        return false;
    }

    /**
     * Logs a message first on every call, then needs the session store to report secure and the
     * dispatch chain to return true.
     */
    public static boolean isDeviceSecure() {
        int ignored = 2 % 2;
        String tag = emptyString;
        int offset = 123 - Gravity.getAbsoluteGravity(0, 0);
        int rotation = (android.os.Process.myTid() >> 22) + 29;
        int length = 35 - TextUtils.indexOf("", '0', 0, 0);
        Object[] result = new Object[1];
        decodeString(offset, rotation, false, length,
                "",
                result);
        ConsoleLogger.logLong(tag, ((String) result[0]).intern());

        // The session store is reached through the AppState singleton; an insecure store logs a
        // second message and returns false without running dispatch.
        if (!com.pelvinex.android.vdca.app.cache.AppState.getInstance().getSessionStore().isSecure()) {
            int step = stepCounter + 59;
            stepSeed = step % 128;
            int parity = step % 2;
            int offset2 = 116 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            int rotation2 = 63 - MotionEvent.axisFromString("");
            int length2 = 64 - Color.alpha(0);
            Object[] result2 = new Object[1];
            decodeString(offset2, rotation2, false, length2,
                    "",
                    result2);
            ConsoleLogger.logLong(tag, ((String) result2[0]).intern());
            int step2 = stepCounter + 1;
            stepSeed = step2 % 128;
            int parity2 = step2 % 2;
            return false;
        }

        // Only the empty args array matters to dispatch; the numeric arguments are not read along
        // that path.
        if (!(Boolean) dispatch(new Object[0], 39143675, -39143675, (int) System.currentTimeMillis())) {
            return false;
        }
        return true;
    }

    /**
     * Called from the static initializer before any decoding, because decodeString passes seed to
     * its per-character transform.
     */
    static void initSeed() {
        seed = -109630747;
    }

    /**
     * Yields the same result as the dispatch step of isDeviceSecure, without the session-store
     * check or the initial log message.
     */
    private static boolean checkSecurityFlag() {
        return (Boolean) dispatch(new Object[0], 39143675, -39143675, (int) System.currentTimeMillis());
    }

    // Builds a reflective method name from encodedData into result[0]
    private static void decodeName(int base, byte shift, int size, Object[] result) {
        // Output length is size * 2 + 1, the first byte is shift * 2 + 104, and reading starts
        // after index 3 - base * 2; with size 0 the length is 1, so one byte is written and the
        // method returns before reading encodedData.
        int length = size * 2 + 1;
        int value = shift * 2 + 104;
        int position = 3 - base * 2;
        byte[] data = encodedData;
        byte[] bytes = new byte[length];
        int index;
        // With no encodedData the starting value is recomputed from position and length; index
        // starts at 0 either way.
        if (data == null) {
            index = 0;
            value = -position + length;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            bytes[index] = (byte) value;
            if (next == length) {
                // The high-byte String constructor forms each char as (0 << 8) | (byte & 0xFF), so
                // each char is the unsigned value of its byte.
                result[0] = new String(bytes, 0);
                return;
            }
            position++;
            byte delta = data[position];
            index = next;
            // Each following byte is the previous value minus the next data byte, so the bytes
            // form a running difference over encodedData.
            value = -delta + value;
        }
    }

    /**
     * Runs first in the static initializer, so encodedData is assigned before any name can be
     * built.
     */
    static void initEncodedData() {
        encodedData = new byte[]{};
        version = 36;
    }

    /**
     * The unchecked cast to T lets any Throwable escape without a throws clause; the
     * RuntimeException return type lets callers write throw rethrow(x), although the method itself
     * always throws.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
