/*
 * Adds geocode method, type name and place name fields to the location record, and builds one
 * public string constant when the class loads. The static initializer fills the key bytes and
 * seed, resets the counters, fills the data words, and then calls decodeConstant to produce
 * CURRENT_LOCATION from an encoded int array. decodeConstant first turns the data words into a key
 * through a method found by reflection. It then runs each pair of encoded ints through sixteen
 * Feistel-style rounds, using BlockCipher helpers and further reflected methods, to get four chars
 * per pair. decodeString builds the method names for those lookups from keyBytes, and each Method
 * found is cached in ReflectionCache.methodCache under a fixed integer key.
 */
package com.pelvinex.android.common.rest.model.locator;

import android.graphics.Color;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;

import java.lang.reflect.Method;

public class LocationDetails extends LocationInfo {
    private String geocodeMethod;
    private String typeName;

    /**
     * Word table that decodeConstant converts and copies into the cipher key; its length sets the
     * key length.
     */
    private static int[] dataWords;
    /**
     * Byte table that decodeString walks to build method names; set together with seed by
     * initKeyAndSeed.
     */
    private static byte[] keyBytes;
    private static int seed;
    /**
     * The modulo 128 updates keep these counters in the range 0 to 127.
     */
    private static int cursorA;
    private static int cursorB;
    private static int counter;
    private static int phase;

    /**
     * Assigned exactly once, in the static initializer, from the interned result of
     * decodeConstant.
     */
    public static final String CURRENT_LOCATION;
    private String placeName;

    static {
        seed = 0;
        // Must run before anything calls decodeString, which reads keyBytes; it also replaces the
        // seed of 0 set just above with 249.
        initKeyAndSeed();
        cursorA = 0;
        cursorB = 1;
        counter = 0;
        phase = 1;
        // Must run before decodeConstant, which reads dataWords for its key.
        initDataWords();
        int[] encoded = {};
        // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216, so length comes to -16777216 +
        // 16777232 = 16 chars.
        int length = Color.rgb(0, 0, 0) + 16777232;
        // One-slot array that receives the result, since decodeConstant returns void.
        Object[] objArr = new Object[1];
        decodeConstant(encoded, length, objArr);
        CURRENT_LOCATION = ((String) objArr[0]).intern();
        // With counter still at 0, this sets phase to 83.
        int next = counter + 83;
        phase = next % 128;
        int parity = next % 2;
    }

    // Decodes an obfuscated string constant into output[0].
    private static void decodeConstant(int[] encoded, int length, Object[] output) {
        // An empty input skips key setup and reflection entirely.
        if (encoded.length == 0) { output[0] = ""; return; }
        try {
            int zero = 2 % 2;
            // Holds the block position and the left and right halves, and is passed to the
            // reflected round and step methods as shared state.
            BlockCipher blockCipher = new BlockCipher();
            char[] data = new char[4];
            // Each encoded int yields two chars, so the buffer is twice as long as the input.
            char[] decoded = new char[encoded.length * 2];
            int[] words = dataWords;
            Throwable failure;
            // Any failure inside sets failure and breaks out of this block to the cause-unwrapping
            // code after it.
            decode: {
                // First pass: maps every data word through a reflected int-to-int method, but only
                // the length of the result is used below.
                if (words != null) {
                    int count = words.length;
                    int[] converted = new int[count];
                    for (int i = 0; i < count; i++) {
                        int word = words[i];
                        int intValue;
                        try {
                            Object[] args = {word};
                            Object cached = ReflectionCache.methodCache.get(1145060368);
                            if (cached == null) {
                                // Every part of this expression is 0 in normal use:
                                // getDefaultSize(0, 0) gives 0, and a thread priority of -20 to 19
                                // plus 20, shifted right by 6, gives 0. The arguments are
                                // therefore 865, 35 and 43571.
                                Class cls = (Class) ReflectionCache.loadClass(View.getDefaultSize(0, 0) + 865,
                                        35 - (Process.getThreadPriority(0) + 20 >> 6),
                                        (char) (43571 - TextUtils.indexOf("", "")));
                                // The method name comes from decodeString, starting at the negated
                                // keyBytes[1], with a step two lower.
                                byte offset = (byte) -keyBytes[1];
                                byte step = (byte) (offset - 2);
                                Object[] name = new Object[1];
                                decodeString(offset, step, (byte) step, name);
                                cached = cls.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, cached);
                            }
                            // Static call on the cached Method; the Integer result is unboxed.
                            intValue = (Integer) ((Method) cached).invoke(null, args);
                        } catch (Throwable t) {
                            // Covers reflection errors and anything the invoked method throws.
                            failure = t;
                            break decode;
                        }
                        converted[i] = intValue;
                    }
                    words = converted;
                }
                int keyLength = words.length;
                int[] key = new int[keyLength];
                // Second pass: converts dataWords again, and this result is what gets copied into
                // the key.
                int[] source = dataWords;
                if (source != null) {
                    int next = cursorB + 23;
                    cursorA = next % 128;
                    int[] converted;
                    int count;
                    if (next % 2 != 0) {
                        count = source.length;
                        converted = new int[count];
                    } else {
                        count = source.length;
                        converted = new int[count];
                    }
                    for (int i = 0; i < count; i++) {
                        int word = source[i];
                        int intValue;
                        try {
                            Object[] args = {word};
                            Object cached = ReflectionCache.methodCache.get(1145060368);
                            if (cached == null) {
                                // lastIndexOf on an empty string gives -1, so the first argument
                                // is 865. The other two give 35 and 43571 when the scroll bar size
                                // and touch slop are below 256, matching the first pass.
                                Class cls = (Class) ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0', 0, 0)
                                        + 866, 35 - (ViewConfiguration.getScrollBarSize() >> 8),
                                        (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 43571));
                                byte offset = (byte) -keyBytes[1];
                                byte step = (byte) (offset - 2);
                                Object[] name = new Object[1];
                                decodeString(offset, step, (byte) step, name);
                                cached = cls.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, cached);
                            }
                            intValue = (Integer) ((Method) cached).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        converted[i] = intValue;
                    }
                    source = converted;
                }
                // key and source both come from dataWords, so keyLength fits in both arrays.
                System.arraycopy(source, 0, key, 0, keyLength);
                // Nothing in this method advances index; it changes only through the objects
                // passed to the reflected call at the end of each block.
                blockCipher.index = 0;
                blocks: while (true) {
                    // Each block reads encoded[index] and encoded[index + 1], so pairs of ints are
                    // consumed together.
                    if (blockCipher.index < encoded.length) {
                        // Splits each int into high and low 16-bit chars and then rejoins them.
                        // For example, 0x12345678 becomes 0x1234 and 0x5678, so left is 0x12345678
                        // again.
                        data[0] = (char) (encoded[blockCipher.index] >> 16);
                        data[1] = (char) encoded[blockCipher.index];
                        data[2] = (char) (encoded[blockCipher.index + 1] >> 16);
                        data[3] = (char) encoded[blockCipher.index + 1];
                        blockCipher.left = (data[0] << 16) + data[1];
                        blockCipher.right = (data[2] << 16) + data[3];
                        // Uses key[0] to key[17], so the key must hold at least 18 words.
                        BlockCipher.prepareKey(key);
                        int round = 0;
                        // Each round XORs left with the round key and mixes it with roundFunction.
                        // The reflected method then returns the new right half while left takes
                        // the old right.
                        while (round < 16) {
                            blockCipher.left ^= key[round];
                            int mixed = BlockCipher.roundFunction(blockCipher.left);
                            int intValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = blockCipher;
                                args[2] = blockCipher;
                                args[1] = mixed;
                                args[0] = blockCipher;
                                Object cached = ReflectionCache.methodCache.get(-416496421);
                                if (cached == null) {
                                    // PIDs and TIDs below 2^22 shift to 0, and
                                    // resolveSizeAndState(0, 0, 0) is 0, so the arguments are
                                    // 1535, 35 and char 0.
                                    Class cls = (Class) ReflectionCache.loadClass((Process.myPid() >> 22) + 1535,
                                            35 - View.resolveSizeAndState(0, 0, 0),
                                            (char) (Process.myTid() >> 22));
                                    // With seed set to 249, seed & 7 is 1, so offset is 1 and step
                                    // is 0.
                                    byte offset = (byte) (seed & 7);
                                    byte step = (byte) (offset - 1);
                                    Object[] name = new Object[1];
                                    decodeString(offset, step, (byte) step, name);
                                    cached = cls.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    ReflectionCache.methodCache.put(-416496421, cached);
                                }
                                intValue = (Integer) ((Method) cached).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break blocks;
                            }
                            blockCipher.left = blockCipher.right;
                            blockCipher.right = intValue;
                            round++;
                            int next = cursorA + 3;
                            cursorB = next % 128;
                            int roundParity = next % 2;
                        }
                        // Undoes the swap from the last round, then whitens the halves with
                        // key[16] and key[17].
                        int swap = blockCipher.left;
                        blockCipher.left = blockCipher.right;
                        blockCipher.right = swap;
                        blockCipher.right ^= key[16];
                        blockCipher.left ^= key[17];
                        int finalLeft = blockCipher.left;
                        int finalRight = blockCipher.right;
                        data[0] = (char) (blockCipher.left >>> 16);
                        data[1] = (char) blockCipher.left;
                        data[2] = (char) (blockCipher.right >>> 16);
                        data[3] = (char) blockCipher.right;
                        BlockCipher.prepareKey(key);
                        // Output starts at twice index, because each input int becomes two chars.
                        decoded[blockCipher.index * 2] = data[0];
                        decoded[blockCipher.index * 2 + 1] = data[1];
                        decoded[blockCipher.index * 2 + 2] = data[2];
                        decoded[blockCipher.index * 2 + 3] = data[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = blockCipher;
                            args[0] = blockCipher;
                            Object cached = ReflectionCache.methodCache.get(-1097717680);
                            if (cached == null) {
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                // elapsedRealtime is positive once the device is running, which
                                // gives 1925. The empty-string index is 0, giving 36, and indexOf
                                // of '0' in an empty string is -1, giving 13116.
                                Class cls = (Class) ReflectionCache.loadClass((elapsedRealtime < 0L ? -1
                                        : elapsedRealtime == 0L ? 0 : 1) + 1924, TextUtils.indexOf("", "") + 36,
                                        (char) (13115 - TextUtils.indexOf("", '0')));
                                // With all three arguments 0, decodeString builds a one-byte name
                                // and never reads keyBytes.
                                byte offset = (byte) 0;
                                byte step = (byte) offset;
                                Object[] name = new Object[1];
                                decodeString(offset, step, (byte) step, name);
                                cached = cls.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1097717680, cached);
                            }
                            ((Method) cached).invoke(null, args);
                            // Goes on to the next block; the loop ends only when index reaches the
                            // input length.
                            continue;
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                    }
                    // Only the first length chars of the buffer become the result, so decoded must
                    // hold at least that many.
                    output[0] = new String(decoded, 0, length);
                    return;
                }
            }
            // Reflective calls wrap the callee's exception, so the cause is thrown when present to
            // surface the original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Passes any throwable, checked ones included, on unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Supplies the word table for the key; with an empty table both conversion loops run zero
     * times and key has length 0.
     */
    static void initDataWords() {
        dataWords = new int[]{};
    }

    /**
     * Builds a string of 1 - 2 * keyOffset bytes; for example, keyOffset -1 gives 3 bytes. The
     * first byte is offset + 99, and each later byte adds keyBytes[key] to a running byte sum,
     * with key starting at 4 - 3 * seed.
     */
    private static void decodeString(short offset, byte seed, short keyOffset, Object[] output) {
        int key = 4 - seed * 3;
        byte[] bytes = keyBytes;
        int inputOffset = offset + 99;
        int length = 1 - keyOffset * 2;
        byte[] buffer = new byte[length];
        int counter;
        // Without a key table, the start value absorbs key and key moves on by one.
        if (bytes == null) {
            inputOffset = key + inputOffset;
            key++;
            counter = 0;
        } else {
            counter = 0;
        }
        // Writes the current sum, then stops as soon as length bytes have been filled.
        while (true) {
            int next = counter + 1;
            buffer[counter] = (byte) inputOffset;
            if (next == length) {
                // This constructor puts a zero high byte on each value, so every byte becomes a
                // char from 0 to 255.
                output[0] = new String(buffer, 0);
                return;
            }
            // The byte cast on each write wraps the running sum into the range -128 to 127.
            inputOffset += bytes[key];
            key++;
            counter = next;
        }
    }

    static void initKeyAndSeed() {
        keyBytes = new byte[]{};
        // 249 & 7 is 1, which is the offset decodeConstant uses for its round-method name.
        seed = 249;
    }

    /**
     * The unchecked generic cast lets a checked throwable escape without being declared. The
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
