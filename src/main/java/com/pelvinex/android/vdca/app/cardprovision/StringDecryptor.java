/*
 * Holds two static helpers. convert copies an object into another class by a Gson round trip.
 * decodeString turns a char array back into text two chars at a time over sixteen rounds, calling
 * a four-int method and a position-advance method that are looked up by reflection and cached in
 * MethodCache.methods. decodeBytes rebuilds a method name from keyTable by running subtraction.
 * The static block must run initKeyTable before any decode, and checked exceptions from reflection
 * leave the class through rethrow.
 */
package com.pelvinex.android.vdca.app.cardprovision;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.reflection.MethodCache;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;

public class StringDecryptor {

    /**
     * Read by decodeBytes and by the lookup of the advance method. It is assigned only in
     * initKeyTable.
     */
    private static byte[] keyTable = null;
    private static int keyOffset = 0;
    /**
     * Rolling counters kept modulo 128. Each one is written from its partner, and the parities
     * derived from them do not change any decoded output.
     */
    private static int decodeCounter;
    private static int decodeCounterMirror;
    private static int convertCounter;
    private static int convertCounterMirror;
    private static char secondRoundKey;
    private static char secondRoundSecret;
    private static char firstRoundKey;
    private static char firstRoundSecret;

    static {
        initKeyTable();
        decodeCounter = 0;
        decodeCounterMirror = 1;
        convertCounter = 0;
        convertCounterMirror = 1;
        secondRoundKey = '\ua06e';
        secondRoundSecret = '\u69d4';
        firstRoundKey = '\uf587';
        firstRoundSecret = '\ud7d2';
    }

    /**
     * Converts one object type to another using JSON serialisation/deserialisation.
     * 
     * @param objectToConvert The object to convert
     * @param classTypeToConvertTo The class type to convert to
     * @return An instance of TargetType built from the data of objectToConvert.
     */
    public static <OriginType, TargetType> TargetType convert(OriginType objectToConvert, Class<TargetType> classTypeToConvertTo) {
        int unused = 2 % 2;
        Object convertedObject;
        try {
            Gson gson = new Gson();
            // Serialises the source to JSON, then parses that JSON as the target class, so fields
            // are matched by their JSON names. A null source gives the JSON text "null", which
            // parses back to null.
            convertedObject = gson.fromJson(gson.toJson(objectToConvert), classTypeToConvertTo);
        } catch (Exception e) {
            int length = ExpandableListView.getPackedPositionGroup(0L) + 31;
            Object[] decoded = new Object[1];
            // Fills decoded[0] with the text used as the prefix of the warning message, and length
            // controls how many chars of it are kept.
            decodeString("",
                    length, decoded);
            ConsoleLogger.logWarning("", ((String) decoded[0]).intern() + e);
            // The original exception still propagates after logging, so callers see the Gson
            // failure itself.
            throw e;
        }
        // convertCounter is private and is set only to 0 in the static block, so counter is always
        // 83. Since 83 % 2 is 1, the branch below is never taken, and convertCounterMirror becomes
        // 83.
        int counter = convertCounter + 83;
        convertCounterMirror = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return (TargetType) convertedObject;
    }

    // Decodes the string two chars at a time in 16 rounds whose round functions are resolved reflectively.
    private static void decodeString(String s, int length, Object[] result) {
        try {
            int unused = 2 % 2;
            char[] chars;
            if (s != null)
                chars = s.toCharArray();
            else
                chars = null;
            Position2 pos = new Position2();
            char[] out = new char[chars.length];
            pos.index = 0;
            char[] toDecode = new char[2];
            // Each pass decodes one pair of chars, so the input length must be even or the read of
            // index + 1 runs past the end. The loop ends only because the reflective advance call
            // moves pos.index forward.
            while (pos.index < chars.length) {
                int counter = decodeCounter + 53;
                decodeCounterMirror = counter % 128;
                int parity = counter % 2;
                toDecode[0] = chars[pos.index];
                toDecode[1] = chars[pos.index + 1];
                // The mask is reset for every pair. It drops by 40503 after each of the 16 rounds,
                // so after the last round it is 58224 - 16 * 40503 = -589824.
                int mask = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    // Leaving this block with break decode sends control to the failure handling
                    // below it. The round loop is left normally only by the break after the
                    // advance call.
                    decode: {
                        if (round < 16) {
                            int roundCounter = decodeCounter + 109;
                            decodeCounterMirror = roundCounter % 128;
                            int roundParity = roundCounter % 2;
                            char y = toDecode[1];
                            char x = toDecode[0];
                            // Java's + binds tighter than ^, so this is (x + mask) ^ ((x << 4) +
                            // c), where the char cast keeps only the low 16 bits of the XOR. For
                            // example, with x = 1 the left side is 58225 and x << 4 is 16.
                            int mixedX = x + mask ^ (x << 4) + (char) (int) (firstRoundKey ^ 0xd8f775ed9f111d2L);
                            int shiftedX = x >>> 5;
                            char secretX = firstRoundSecret;
                            char decodedY;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) secretX;
                                args[2] = shiftedX;
                                args[1] = mixedX;
                                args[0] = (int) y;
                                // The method is loaded once and cached under a fixed key. Both
                                // halves of a round use the same key, so later lookups skip
                                // loading the class.
                                Object method = MethodCache.methods.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) MethodCache.loadClass(103 - Gravity.getAbsoluteGravity(0, 0),
                                            (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 35,
                                            (char) KeyEvent.normalizeMetaState(0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    MethodCache.methods.put(-1116243548, method);
                                }
                                decodedY = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            // The new second half feeds straight into the update of the first half
                            // in the same round, so the two updates must stay in this order.
                            toDecode[1] = decodedY;
                            char first = toDecode[0];
                            int mixedY = decodedY + mask ^ (decodedY << 4) + (char) (int) (secondRoundKey ^ 0xd8f775ed9f111d2L);
                            int shiftedY = decodedY >>> 5;
                            char secretY = secondRoundSecret;
                            char decodedX;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) secretY;
                                args[2] = shiftedY;
                                args[1] = mixedY;
                                args[0] = (int) first;
                                Object method = MethodCache.methods.get(-1116243548);
                                // This branch is reached only when the first half's lookup has not
                                // already filled the cache.
                                if (method == null) {
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    method = ((Class) MethodCache.loadClass((complexToFloat > 0.0F ? 1
                                            : complexToFloat == 0.0F ? 0 : -1) + 103,
                                            MotionEvent.axisFromString("") + 36, (char) View.getDefaultSize(0, 0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    MethodCache.methods.put(-1116243548, method);
                                }
                                decodedX = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            toDecode[0] = decodedX;
                            mask -= 40503;
                            round++;
                            int nextCounter = decodeCounterMirror + 45;
                            decodeCounter = nextCounter % 128;
                            int nextParity = nextCounter % 2;
                            continue;
                        }
                        // Both halves are written only after all 16 rounds are done, at the same
                        // index the input pair was read from.
                        out[pos.index] = toDecode[0];
                        out[pos.index + 1] = toDecode[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = pos;
                            args[0] = pos;
                            Object method = MethodCache.methods.get(-937935772);
                            if (method == null) {
                                int classId = 1143 - (android.os.Process.myPid() >> 22);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Class advanceClass = (Class) MethodCache.loadClass(classId,
                                        36 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                        (char) (24942 - TextUtils.getCapsMode("", 0, 0)));
                                // The advance method's name is rebuilt by decodeBytes from
                                // keyTable. It is done only once, because the resolved method is
                                // then cached.
                                byte nameLength = (byte) (keyTable[2] + 1);
                                byte nameStart = (byte) nameLength;
                                Object[] name = new Object[1];
                                decodeBytes(nameLength, nameStart, (byte) nameStart, name);
                                method = advanceClass.getMethod((String) name[0], Object.class, Object.class);
                                MethodCache.methods.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            break;
                        } catch (Throwable e) {
                            failure = e;
                        }
                    }
                    // Method.invoke wraps any exception thrown by the target in
                    // InvocationTargetException. Unwrapping it surfaces the real error, while
                    // lookup failures such as NoSuchMethodException are thrown as they are.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Output has the same size as the input, and only the first length chars are kept. A
            // length greater than the input size throws StringIndexOutOfBoundsException.
            result[0] = new String(out, 0, length);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Produces length * 4 + 1 bytes. The first byte is 114 - start * 3, and each later byte is the
     * previous value minus the next keyTable entry, read from index 4 - offset * 2 onward. The
     * bytes are turned into chars with a high byte of 0, each byte becoming one char from 0 to
     * 255.
     */
    private static void decodeBytes(byte length, int start, short offset, Object[] result) {
        int index = 4 - offset * 2;
        byte[] table = keyTable;
        int value = 114 - start * 3;
        int last = length * 4;
        byte[] bytes = new byte[last + 1];
        int position;
        if (table == null) {
            int previous = index;
            index++;
            value = -value + previous;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            int next = position + 1;
            // The byte at position last is written before this check, so the array is completely
            // filled when it returns.
            if (position == last) {
                result[0] = new String(bytes, 0);
                return;
            }
            byte step = table[index];
            index++;
            value = -step + value;
            position = next;
        }
    }

    static void initKeyTable() {
        keyTable = new byte[]{};
        keyOffset = 56;
    }

    /**
     * The generic throws clause lets the caller's type inference pick RuntimeException, so a
     * checked Throwable passes through without being declared. The return type lets callers write
     * throw rethrow(e) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
