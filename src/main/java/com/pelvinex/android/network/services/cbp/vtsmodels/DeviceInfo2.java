/*
 * Builds the device description that VtsRequest carries. The constructor fills brand, model, name,
 * build ID and OS version from Build and DeviceInfoHelper, and gets device type and OS type from
 * decodeString. decodeString turns a char table into text through static methods found by
 * reflection and cached in ReflectionCache.methodCache; their names come from decodeMethodName,
 * which reads keyBytes. The static initializer must run initKeyBytes and initCipherChars before
 * any decodeString call, since both read that shared static state. SerializedName gives Gson the
 * JSON key for each instance field.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.decoding.DecodeState;
import com.pelvinex.android.vdca.app.reflection.ReflectionCache;

import java.lang.reflect.Method;

/**
 * Deviceinfo Java Class.
 */
public class DeviceInfo2 {

    /**
     * Read by decodeMethodName as a byte step table; its length also seeds one method name.
     */
    private static byte[] keyBytes = null;
    private static int keySeed = 0;
    /**
     * Char table that decodeString maps char by char, then slices with the offset and length from
     * params.
     */
    private static char[] cipherChars;
    /**
     * Rolling counter pair kept in 0..127 by the modulo 128 updates; each step adds a constant to
     * one and stores the result in the other, and the parity picks a branch. Starting from B = 1,
     * the first table pass sets A to (1 + 125) % 128 = 126, which is even.
     */
    private static int branchCounterA;
    private static int branchCounterB;
    /**
     * Touched only by the static initializer, with the same modulo 128 update.
     */
    private static int initCounterA;
    private static int initCounterB;

    @SerializedName("osType")
    private String osType;

    @SerializedName("osVersion")
    private String osVersion;

    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("hostDeviceID")
    private String hostDeviceID;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("osBuildID")
    private String osBuildID;

    @SerializedName("deviceBrand")
    private String deviceBrand;

    @SerializedName("deviceModel")
    private String deviceModel;

    @SerializedName("deviceName")
    private String deviceName;

    @SerializedName("deviceIDType")
    private String deviceIDType;

    static {
        // Key bytes and the char table must be set before the decodes below, which read both.
        initKeyBytes();
        branchCounterA = 0;
        branchCounterB = 1;
        initCounterA = 0;
        initCounterB = 1;
        initCipherChars();
        // Each constant is decoded into a one-slot array and interned, so equal strings share one
        // instance.
        int[] osParams = {};
        Object[] osResult = new Object[1];
        decodeString("", osParams, false, osResult);
        VALUE_OS = ((String) osResult[0]).intern();
        int[] phoneParams = {};
        Object[] phoneResult = new Object[1];
        decodeString("", phoneParams, false, phoneResult);
        VALUE_PHONE = ((String) phoneResult[0]).intern();
        // With initCounterA at 0, this gives 37 % 128 = 37 for initCounterB.
        int initBranch = initCounterA + 37;
        initCounterB = initBranch % 128;
        int initParity = initBranch % 2;
    }

    /**
     * Every field is filled here except phoneNumber, hostDeviceID and deviceIDType, which stay
     * null.
     */
    public DeviceInfo2() {
        deviceBrand = Build.MANUFACTURER;
        deviceModel = Build.MODEL;
        deviceName = DeviceInfoHelper.getDeviceDescriptor();
        int[] deviceTypeParams = {};
        Object[] deviceTypeResult = new Object[1];
        decodeString("", deviceTypeParams, false, deviceTypeResult);
        deviceType = ((String) deviceTypeResult[0]).intern();
        osBuildID = DeviceInfoHelper.getBuildIdFromFingerprint();
        int[] osTypeParams = {};
        Object[] osTypeResult = new Object[1];
        decodeString("", osTypeParams, false, osTypeResult);
        osType = ((String) osTypeResult[0]).intern();
        osVersion = Build.VERSION.RELEASE;
    }

    /**
     * Decodes an obfuscated string and stores the result in out[0].
     */
    private static void decodeString(String mask, int[] params, boolean reverse, Object[] out) {
        // Any Throwable, checked ones from reflection included, is rethrown through sneakyThrow,
        // so the method needs no throws clause.
        try {
            int parity = 2 % 2;
            // An equal-to-empty mask returns at once, before params is read, so params may then
            // have fewer than four entries.
            if ("".equals(mask)) { out[0] = ""; return; }
            // A non-null mask gives one byte per output char, choosing the converter for that
            // position.
            byte[] maskBytes = (byte[]) (mask != null ? mask.getBytes("") : mask);
            DecodeState state = new DecodeState();
            // Otherwise params needs at least four ints: offset and length into the mapped table,
            // a shift and a rotation count.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = cipherChars;
            Throwable failure;
            decode: {
                // Maps every table char through a cached one-int static method before slicing, so
                // offset and length index the mapped table.
                if (source != null) {
                    int branch = branchCounterB + 125;
                    branchCounterA = branch % 128;
                    int count;
                    char[] mapped;
                    if (branch % 2 != 0) {
                        count = source.length;
                        mapped = new char[count];
                    } else {
                        count = source.length;
                        mapped = new char[count];
                    }
                    for (int index = 0; index < count; index++) {
                        char current = source[index];
                        char converted;
                        try {
                            Object[] args = {(int) current};
                            // The Method is resolved once per cache key and reused; the class
                            // comes from ReflectionCache.loadClass and the name from
                            // decodeMethodName.
                            Object method = ReflectionCache.methodCache.get(-1806255874);
                            if (method == null) {
                                int classId = 1820 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                                int classLength = TextUtils.lastIndexOf("", '0') + 36;
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Class decoderClass = (Class) ReflectionCache.loadClass(classId, classLength,
                                        (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                decodeMethodName(zero, zeroCopy, (byte) (zeroCopy + 3), name);
                                method = decoderClass.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1806255874, method);
                            }
                            converted = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        mapped[index] = converted;
                    }
                    int afterBranch = branchCounterA + 33;
                    branchCounterB = afterBranch % 128;
                    int afterParity = afterBranch % 2;
                    // From here on the slice is taken from the mapped table, not from cipherChars.
                    source = mapped;
                }
                char[] chars = new char[length];
                // Copies length chars starting at offset; offset plus length past the table end
                // raises IndexOutOfBoundsException.
                System.arraycopy(source, offset, chars, 0, length);
                if (maskBytes != null) {
                    char[] masked = new char[length];
                    state.index = 0;
                    // Each output char is passed on as the second argument for the next position,
                    // so outputs chain from a starting '\0'.
                    char previous = '\0';
                    while (state.index < length) {
                        int loopBranch = branchCounterB + 55;
                        branchCounterA = loopBranch % 128;
                        int loopParity = loopBranch % 2;
                        // A mask byte of 1 picks the method cached under one key and any other
                        // value picks a second; the mask must hold at least length bytes.
                        if (maskBytes[state.index] == 1) {
                            int target = state.index;
                            char current = chars[state.index];
                            char converted;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(189005489);
                                if (method == null) {
                                    Class decoderClass = (Class) ReflectionCache.loadClass(1386
                                            - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                            41 - (byte) KeyEvent.getModifierMetaStateMask(),
                                            (char) (28911 - ExpandableListView.getPackedPositionType(0L)));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeMethodName(zero, zeroCopy, (byte) zeroCopy, name);
                                    method = decoderClass.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(189005489, method);
                                }
                                converted = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            masked[target] = converted;
                        } else {
                            int target = state.index;
                            char current = chars[state.index];
                            char converted;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(1076509170);
                                if (method == null) {
                                    int classId = 1386 - Color.blue(0);
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class decoderClass = (Class) ReflectionCache.loadClass(classId,
                                            43 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                            (char) ((ViewConfiguration.getTapTimeout() >> 16) + 28911));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeMethodName(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                                    method = decoderClass.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(1076509170, method);
                                }
                                converted = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            masked[target] = converted;
                        }
                        // The converted char becomes the chaining input for the next position.
                        previous = masked[state.index];
                        // Only this reflected call can move state.index forward, since nothing
                        // else in the loop changes it; it gets the same DecodeState twice.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(1378882838);
                            if (method == null) {
                                Class advancerClass = (Class) ReflectionCache.loadClass(1317
                                        - View.MeasureSpec.makeMeasureSpec(0, 0), 34 - (KeyEvent.getMaxKeyCode() >> 16),
                                        (char) View.MeasureSpec.makeMeasureSpec(0, 0));
                                byte zero = (byte) 0;
                                // The key length is the value seed for this method name, so the
                                // name depends on the size of keyBytes.
                                byte keyLength = (byte) keyBytes.length;
                                Object[] name = new Object[1];
                                decodeMethodName(zero, (byte) zero, keyLength, name);
                                method = advancerClass.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                    }
                    chars = masked;
                }
                // Steps run in a fixed order of map, slice, mask chain, rotate, reverse and shift;
                // reordering them changes the result. This one rotates left: for length 5 and
                // rotation 2, ABCDE becomes CDEAB, and a rotation above length gives a negative
                // split and an index exception.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                // Reverses the chars, with index i taking chars[length - i - 1], so ABC becomes
                // CBA.
                if (reverse) {
                    int reverseBranch = branchCounterB + 105;
                    branchCounterA = reverseBranch % 128;
                    char[] reversed;
                    int next;
                    if (reverseBranch % 2 != 0) {
                        reversed = new char[length];
                        next = 0;
                    } else {
                        next = 0;
                        reversed = new char[length];
                    }
                    while (true) {
                        state.index = next;
                        if (state.index >= length) {
                            break;
                        }
                        int stepBranch = branchCounterB + 19;
                        branchCounterA = stepBranch % 128;
                        if (stepBranch % 2 != 0) {
                            reversed[state.index] = chars[length % state.index / 0];
                            next = state.index;
                            continue;
                        }
                        // For length 3, index 0 reads 2, index 1 reads 1 and index 2 reads 0.
                        reversed[state.index] = chars[length - state.index - 1];
                        next = state.index + 1;
                    }
                    chars = reversed;
                }
                // Subtracts params[2] from each char, so 'd' with shift 3 becomes 'a'; the loop
                // starts at index 1 when shiftBranch is odd and at 0 when even.
                if (shift > 0) {
                    int shiftBranch = branchCounterB + 67;
                    branchCounterA = shiftBranch % 128;
                    int next = shiftBranch % 2 != 0 ? 1 : 0;
                    while (true) {
                        state.index = next;
                        if (state.index >= length) {
                            break;
                        }
                        int stepBranch = branchCounterA + 27;
                        branchCounterB = stepBranch % 128;
                        int stepParity = stepBranch % 2;
                        chars[state.index] = (char) (chars[state.index] - params[2]);
                        next = state.index + 1;
                    }
                }
                out[0] = new String(chars);
                return;
            }
            // One level is unwrapped so the reflected method's own exception surfaces, because
            // Method.invoke wraps it as the cause of an InvocationTargetException.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Must run before the first decodeString call, which reads this table.
     */
    static void initCipherChars() {
        cipherChars = new char[]{};
    }

    /**
     * Builds a reflected method name from the key bytes and stores it in out[0].
     */
    private static void decodeMethodName(int offsetSeed, int lengthSeed, short valueSeed, Object[] out) {
        // Length is four times lengthSeed and the result has one more byte; lengthSeed 2 gives 8
        // steps and 9 bytes.
        int length = lengthSeed * 4;
        // The first byte is valueSeed + 69; each later byte is the previous value minus the next
        // key byte.
        int value = valueSeed + 69;
        // Reading starts at key index 4 - 3 * offsetSeed, so offsetSeed 0 starts at index 4.
        int position = 4 - offsetSeed * 3;
        byte[] key = keyBytes;
        byte[] result = new byte[length + 1];
        int index = -1;
        if (key == null) {
            int nextPosition = position;
            nextPosition++;
            value = position + -length;
            position = nextPosition;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            if (index == length) {
                // The hibyte constructor puts 0 in each char's high byte, so each byte becomes one
                // char in 0..255, with negative bytes landing in 128..255.
                out[0] = new String(result, 0);
                return;
            }
            byte delta = key[position];
            position++;
            value += -delta;
        }
    }

    /**
     * Runs first in the static initializer because decodeMethodName reads keyBytes.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keySeed = 146;
    }

    /**
     * The cast to T is erased at compile time, so checked exceptions escape without a throws
     * clause; the RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Assigned once in the static initializer and interned.
     */
    private static final String VALUE_OS;
    private static final String VALUE_PHONE;
}
