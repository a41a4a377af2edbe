/*
 * Each instance's osType is set once, at construction, to an interned string decoded from static
 * byte or short tables. The constructor derives the decode parameters from Android platform calls.
 * decryptString resolves up to three helper methods reflectively, caches them in
 * ReflectionCache.methodCache, and takes a character count from them. It then builds the text
 * backwards through a table, each character the previous one plus a transformed table value. Every
 * instance shares the static keys and counters, and each decode writes to those counters.
 */
package com.pelvinex.android.vdca.app.request;

import android.graphics.PointF;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharSlot;

import java.lang.reflect.Method;

public class StringDecryptor {

    private static byte[] nameBytes;
    private static int nameSeed;
    private static short[] encodedShorts;
    /**
     * branchCounter and loopCounter are only ever set to a sum modulo 128. Since the sums start
     * from 0 and 1, both stay within 0..127.
     */
    private static int branchCounter;
    private static int loopCounter;
    /**
     * indexKey and lengthKey are passed raw to the count helper. XORed with the 64-bit constant
     * and truncated to int, they also act as index and length offsets. appendKey goes raw to the
     * append helper.
     */
    private static int indexKey;
    private static int lengthKey;
    private static int appendKey;
    private static byte[] encodedBytes;
    /**
     * Set once per instance by the constructor and never reassigned in this class.
     */
    private String osType;

    static {
        // initNameBytes must run before any decode so that decodeMethodName has its table.
        initNameBytes();
        branchCounter = 0;
        loopCounter = 1;
        indexKey = -1789696285;
        lengthKey = -1353588779;
        appendKey = -533199245;
        encodedBytes = new byte[]{};
    }

    public StringDecryptor() {
        // getKeyRepeatDelay() >> 16 is 0 for any delay below 65536 ms, which makes lengthSeed -87.
        int lengthSeed = -87 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        float length = PointF.length(0.0F, 0.0F);
        // PointF.length(0, 0) is 0, so the sign term is 0 and xorKey is -9.
        byte xorKey = (byte) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) - 9);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int appendSeed = -1332337072 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // elapsedRealtime counts from boot and is positive on a running device, which gives an
        // addKey of 27.
        short addKey = (short) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 26);
        int startIndex = -973257055 + android.os.Process.getGidForName("");
        Object[] result = new Object[1];
        decryptString(lengthSeed, xorKey, appendSeed, addKey, startIndex, result);
        // intern() returns the pooled instance, so equal results from different instances are the
        // same object.
        osType = ((String) result[0]).intern();
    }

    // Decodes the obfuscated string into result[0].
    private static void decryptString(int lengthSeed, byte xorKey, int appendSeed, short addKey, int startIndex,
            Object[] result) {
        // An empty byte table short-circuits to an empty result before any reflection or counter
        // update.
        if (encodedBytes.length == 0) { result[0] = ""; return; }
        try {
            int parity = 2 % 2;
            CharSlot slot = new CharSlot();
            StringBuilder builder = new StringBuilder();
            int lengthKey = StringDecryptor.lengthKey;
            Throwable failure;
            // Every failure inside this labeled block jumps to the unwrapping code after it with
            // break decode. Success returns from inside the block.
            decode: {
                int count;
                try {
                    Object[] args = new Object[2];
                    args[1] = lengthKey;
                    args[0] = lengthSeed;
                    // The Method is cached under an int key. On a miss, the class is resolved, the
                    // name is decoded and the public method with two int parameters is stored, so
                    // later calls skip the lookup.
                    Object method = ReflectionCache.methodCache.get(846770629);
                    if (method == null) {
                        Class owner = (Class) ReflectionCache.resolveClass(935
                                - (ViewConfiguration.getScrollBarSize() >> 8), 35 - TextUtils.indexOf("", "", 0),
                                (char) (TextUtils.indexOf("", '0', 0, 0) + 1));
                        byte nameIndexSeed = (byte) -1;
                        byte nameLengthSeed = (byte) (nameIndexSeed + 1);
                        Object[] name = new Object[1];
                        decodeMethodName(nameIndexSeed, nameLengthSeed, (byte) (nameLengthSeed + 1), name);
                        method = owner.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(846770629, method);
                    }
                    // Invoked as a static method. The Integer result is unboxed, so a null return
                    // throws, and the throw is caught and routed to failure.
                    count = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                int flag;
                // A count of -1 selects the table-derived count. flag then records that choice and
                // is added to the start index later.
                if (count == -1) {
                    // Example: with loopCounter 1, step is 92 and branchCounter becomes 92.
                    int step = loopCounter + 91;
                    branchCounter = step % 128;
                    int stepParity = step % 2;
                    flag = 1;
                } else {
                    flag = 0;
                }
                if (flag != 0) {
                    byte[] bytes = StringDecryptor.encodedBytes;
                    if (bytes != null) {
                        int length = bytes.length;
                        byte[] decoded = new byte[length];
                        // Every byte passes through a second cached helper that takes an int and
                        // returns a Byte, filling a same-length copy.
                        for (int index = 0; index < length; index++) {
                            int step = branchCounter + 41;
                            loopCounter = step % 128;
                            int stepParity = step % 2;
                            byte value = bytes[index];
                            byte byteValue;
                            try {
                                Object[] args = {(int) value};
                                Object method = ReflectionCache.methodCache.get(-1246920362);
                                if (method == null) {
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class owner = (Class) ReflectionCache.resolveClass(935 - (degrees
                                            > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                                            34 - MotionEvent.axisFromString(""),
                                            (char) (android.os.Process.getGidForName("") + 1));
                                    byte nameIndexSeed = (byte) -1;
                                    byte nameLengthSeed = (byte) (nameIndexSeed + 1);
                                    Object[] name = new Object[1];
                                    decodeMethodName(nameIndexSeed, nameLengthSeed, (byte) nameLengthSeed, name);
                                    method = owner.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1246920362, method);
                                }
                                byteValue = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            decoded[index] = byteValue;
                        }
                        int step = branchCounter + 91;
                        loopCounter = step % 128;
                        int stepParity = step % 2;
                        bytes = decoded;
                    }
                    // The byte table gives the count when present. The short table is the
                    // fallback.
                    if (bytes != null) {
                        byte[] source = StringDecryptor.encodedBytes;
                        int indexKey = StringDecryptor.indexKey;
                        int position;
                        try {
                            Object[] args = new Object[2];
                            args[1] = indexKey;
                            args[0] = startIndex;
                            Object method = ReflectionCache.methodCache.get(846770629);
                            if (method == null) {
                                int classId = 935 - KeyEvent.normalizeMetaState(0);
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Class owner = (Class) ReflectionCache.resolveClass(classId,
                                        (degrees > 0.0 ? 1
                                        : degrees == 0.0 ? 0 : -1) + 35,
                                        (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)));
                                byte nameIndexSeed = (byte) -1;
                                byte nameLengthSeed = (byte) (nameIndexSeed + 1);
                                Object[] name = new Object[1];
                                decodeMethodName(nameIndexSeed, nameLengthSeed, (byte) (nameLengthSeed + 1), name);
                                method = owner.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(846770629, method);
                            }
                            position = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        // The casts truncate the XOR with the 64-bit constant: the table byte
                        // keeps its low 8 bits and the key keeps its low 32. The outer byte cast
                        // wraps the sum into -128..127.
                        count = (byte) ((byte) (int) (source[position] ^ 0xc96f82edaf51df83L)
                                + (int) (StringDecryptor.lengthKey ^ 0xc96f82edaf51df83L));
                    } else {
                        count = (short) ((short) (int) (encodedShorts[startIndex
                                + (int) (StringDecryptor.indexKey ^ 0xc96f82edaf51df83L)]
                                ^ 0xc96f82edaf51df83L) + (int) (StringDecryptor.lengthKey ^ 0xc96f82edaf51df83L));
                    }
                }
                // A count of zero or less appends nothing, so the result is an empty string.
                if (count > 0) {
                    // The start index points at the last table entry the decode uses. The loop
                    // below then reads downward from it.
                    slot.index = startIndex + count - 2 + (int) (StringDecryptor.indexKey ^ 0xc96f82edaf51df83L) + flag;
                    int appendKey = StringDecryptor.appendKey;
                    Object appended;
                    try {
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = appendKey;
                        args[1] = appendSeed;
                        args[0] = slot;
                        Object method = ReflectionCache.methodCache.get(-219123484);
                        if (method == null) {
                            method = ((Class) ReflectionCache.resolveClass((ViewConfiguration.getTapTimeout() >> 16)
                                    + 277, 35 - (android.os.Process.myPid() >> 22),
                                    (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16)))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.methodCache.put(-219123484, method);
                        }
                        // The helper receives the slot, both seeds and the builder. Its return
                        // value is used as the builder to append the first character to.
                        appended = ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    ((StringBuilder) appended).append(slot.current);
                    slot.previous = slot.current;
                    byte[] bytes = StringDecryptor.encodedBytes;
                    if (bytes != null) {
                        int step = branchCounter + 75;
                        loopCounter = step % 128;
                        int length;
                        byte[] decoded;
                        if (step % 2 == 0) {
                            length = bytes.length;
                            decoded = new byte[length];
                        } else {
                            length = bytes.length;
                            decoded = new byte[length];
                        }
                        for (int index = 0; index < length; index++) {
                            decoded[index] = (byte) (int) (bytes[index] ^ 0xc96f82edaf51df83L);
                        }
                        bytes = decoded;
                    }
                    // useBytes picks which table the loop reads. It is fixed for the whole decode.
                    int useBytes = bytes != null ? 1 : 0;
                    slot.count = 1;
                    // slot.count starts at 1 because one character is already appended, so the
                    // loop adds count - 1 more.
                    while (slot.count < count) {
                        if (useBytes != 0) {
                            byte value = (byte) (int) (StringDecryptor.encodedBytes[slot.index--] ^ 0xc96f82edaf51df83L);
                            // Example: with previous char 65 and value + addKey equal to 3, 3 ^ -9
                            // is -12, so the new char is 53. The char cast wraps the sum modulo
                            // 65536.
                            slot.current = (char) (slot.previous + ((byte) (value + addKey) ^ xorKey));
                        } else {
                            short value = (short) (int) (encodedShorts[slot.index--] ^ 0xc96f82edaf51df83L);
                            slot.current = (char) (slot.previous + ((short) (value + addKey) ^ xorKey));
                        }
                        builder.append(slot.current);
                        slot.previous = slot.current;
                        slot.count++;
                    }
                }
                result[0] = builder.toString();
                return;
            }
            // Reflective invoke wraps a helper's exception in InvocationTargetException, so the
            // cause, when present, is thrown in its place.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable caught) {
            // rethrow never returns. The throw in front of it only tells the compiler that this
            // path ends.
            throw rethrow(caught);
        }
    }

    // Builds a reflective method name from the name byte table.
    private static void decodeMethodName(byte indexSeed, byte lengthSeed, int valueSeed, Object[] result) {
        // Length is 1 - 2 * lengthSeed, so lengthSeed -1 gives three bytes. The first byte is
        // valueSeed * 54 + 68, and each later byte subtracts the next table entry, starting at
        // indexSeed + 5.
        int value = valueSeed * 54 + 68;
        int length = 1 - lengthSeed * 2;
        int tableIndex = indexSeed + 4;
        byte[] table = nameBytes;
        byte[] decoded = new byte[length];
        int position;
        if (table == null) {
            value = -value + length;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            int next = position + 1;
            decoded[position] = (byte) value;
            if (next == length) {
                // The two-argument String constructor with high byte 0 turns each byte into the
                // char with the same low 8 bits.
                result[0] = new String(decoded, 0);
                return;
            }
            tableIndex++;
            value = -table[tableIndex] + value;
            position = next;
        }
    }

    /**
     * Sets the name table and seed at class load. The static initializer calls it before the other
     * keys are set.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 30;
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked ones included, propagates
     * unchanged without a throws clause or wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
