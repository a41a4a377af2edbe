/*
 * Reporter is a two-method sink for plain messages and coded errors. Its nested ReflectionBridge
 * adds a static helper, reportWithDefaults, that forwards to report and can blank the message
 * first. When that helper gets a non-null marker, it builds an exception message with decodeBlock
 * instead, which runs a 16-round Feistel-style block transform over pairs of ints using keys from
 * keyTable. The helper methods that decodeBlock calls are found by reflection, their names rebuilt
 * by decodeString, and each Method is cached in ReflectionCache.methodCache under a fixed id. The
 * static initializer must set encodedBytes, keyOffset, the counters and keyTable before any of
 * this runs.
 */
package com.pelvinex.android.vdca.app.notify;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.sync.ErrorCode;

import java.lang.reflect.Method;

public interface Reporter {

    void reportMessage(String message);

    /**
     * Receives an error code together with its message; reportWithDefaults forwards to this
     * method.
     */
    void report(ErrorCode code, String message);

    /**
     * Holds only static members, and the class's static initializer sets all of its state.
     */
    final class ReflectionBridge {

/**
 * Packed payload that decodeString reads; stringInit0 fills it.
 */
private static byte[] encodedBytes = null;

/**
 * stringInit0 sets this to 218; decodeBlock masks it with 7 to get arguments for decodeString.
 */
private static int keyOffset = 0;
/**
 * Rebuilds one constant string from a packed byte payload.
 */
private static void decodeString(short kind, int offset, byte len, Object[] out) {
    // Each output byte is a running sum: the first is 101 - kind, and each later one adds the next
    // payload byte, so the payload stores differences between successive bytes.
    byte[] encoded = encodedBytes;
    // Sets where reading starts in the payload: offset 0 gives 4 and offset 1 gives 1.
    int pos = 4 - offset * 3;
    int acc = 101 - kind;
    // Two bytes per len unit plus one, e.g. len 2 gives 5 output bytes and reads 4 payload bytes.
    int size = len * 2 + 1;
    byte[] buf = new byte[size];
    int idx = 0;
    if (encoded == null) {
        acc += pos;
        pos++;
    }
    while (true) {
        buf[idx] = (byte) acc;
        // The size check comes before the payload read, so only size - 1 payload bytes are
        // consumed.
        if (++idx == size) {
            break;
        }
        acc += encoded[pos];
        pos++;
    }
    // The hibyte constructor maps each byte b to (0 << 8) | (b & 0xFF), so each byte becomes one
    // char in 0..255.
    out[0] = new String(buf, 0);
}

/**
 * Runs first in the static initializer, so the payload and keyOffset exist before any decodeString
 * call.
 */
static void stringInit0() {
    encodedBytes = new byte[]{};
keyOffset = 218;
}

/**
 * Calls report with an empty message when bit 2 of mask is set; a non-null marker is rejected.
 */
public static void reportWithDefaults(Reporter reporter, ErrorCode code, String message, int mask, Object marker) {
                int unusedMod = 2 % 2;
                int current = cursor;
                int step = current + 77;
                cursorSlot = step % 128;
                int parity = step % 2;
                // Only a null marker reaches report; any other marker leads to the exception
                // below, and report is not called.
                if (marker == null) {
                    // Bit value 2 selects the empty message: mask 2 or 3 blanks it, while mask 0
                    // or 1 keeps the caller's message.
                    if ((mask & 2) != 0) {
                        int nextStep = current + 107;
                        cursorSlot = nextStep % 128;
                        int nextParity = nextStep % 2;
                        int lastStep = current + 1;
                        cursorSlot = lastStep % 128;
                        if (lastStep % 2 == 0) {
                            int unusedValue = 5 % 4;
                        }
                        message = "";
                    }

                    reporter.report(code, message);
                    return;
                }
                int[] encoded = {};
                // Color.argb with all components zero returns 0, so the requested length is 100.
                int length = Color.argb(0, 0, 0, 0) + 100;
                Object[] decoded = new Object[1];
                decodeBlock(encoded, length, decoded);
                String text = ((String) decoded[0]).intern();
                throw new UnsupportedOperationException(text);
            }
/**
 * These rolling counters stay in 0..127 because of the % 128 updates; the key loops in decodeBlock
 * set nextSlot and nextSlotAlt from each other.
 */
private static int nextSlot;
private static int nextSlotAlt;
private static int cursor;
private static int cursorSlot;
/**
 * Decodes a block-enciphered int array into a string of the given length.
 */
private static void decodeBlock(int[] data, int outLength, Object[] result) {
    // Empty input returns an empty string before any cipher object, key transform or reflection is
    // set up.
    if (data.length == 0) { result[0] = ""; return; }
    try {
        int unusedMod = 2 % 2;
        BlockCipher cipher = new BlockCipher();
        char[] quad = new char[4];
        // Each input int yields two chars, so out has room for every block's output.
        char[] out = new char[data.length * 2];
        int[] keys = keyTable;
        Throwable failure;
        // A failed reflective call jumps out of this block to the rethrow code after it and skips
        // the result assignment.
        decode: {
            // Each key is replaced by the int returned from a static int-to-int method found by
            // reflection; the results go into a new array, so keyTable itself is left unchanged.
            if (keys != null) {
                int n = keys.length;
                int[] tmp = new int[n];
                int i = 0;
                while (i < n) {
                    int step = nextSlotAlt + 95;
                    nextSlot = step % 128;
                    if (step % 2 != 0) {
                        int key = keys[i];
                        int value;
                        try {
                            Object[] args = {key};
                            // The Method is cached under a fixed id, so the class load, name
                            // decoding and getMethod run only while the cache has no entry for
                            // that id.
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(865 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                        35 - TextUtils.getCapsMode("", 0, 0),
                                        (char) (43571 - (ViewConfiguration.getScrollBarSize() >> 8)));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeString(first, second, (byte) second, name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            // Calling invoke with a null receiver calls a static method; the boxed
                            // result is unboxed, and any failure, including one thrown inside the
                            // target, is stored in failure.
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable throwable) {
                            failure = throwable;
                            break decode;
                        }
                        tmp[i] = value;
                        continue;
                    }
                    int key = keys[i];
                    int value;
                    try {
                        Object[] args = {key};
                        Object method = ReflectionCache.methodCache.get(1145060368);
                        if (method == null) {
                            int classIndex = android.os.Process.getGidForName("") + 866;
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class owner = (Class) ReflectionCache.loadClass(classIndex, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 34,
                                    (char) (Color.alpha(0) + 43571));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeString(first, second, (byte) second, name);
                            method = owner.getMethod((String) name[0], int.class);
                            ReflectionCache.methodCache.put(1145060368, method);
                        }
                        value = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable throwable2) {
                        failure = throwable2;
                        break decode;
                    }
                    tmp[i] = value;
                    i++;
                }
                keys = tmp;
            }

            // roundKeys gets one slot per key; the whitening steps below read roundKeys[16] and
            // roundKeys[17], so at least 18 keys are needed.
            int keyCount = keys.length;
            int[] roundKeys = new int[keyCount];
            // A second pass runs the same reflective transform over keyTable, and its output, not
            // the first pass's, is what gets copied into roundKeys.
            int[] array3 = keyTable;
            if (array3 != null) {
                int n5 = array3.length;
                int[] array4 = new int[n5];
                int n6 = 0;
                while (n6 < n5) {
                    int step = nextSlot + 93;
                    nextSlotAlt = step % 128;
                    if (step % 2 == 0) {
                        int key = array3[n6];
                        int value;
                        try {
                            Object[] args = {key};
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(865 - TextUtils.indexOf("", "", 0, 0),
                                        35 - Gravity.getAbsoluteGravity(0, 0),
                                        (char) (TextUtils.getOffsetBefore("", 0) + 43571));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeString(first, second, (byte) second, name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable throwable3) {
                            failure = throwable3;
                            break decode;
                        }
                        array4[n6] = value;
                        n6 <<= 1;
                    } else {
                        int key = array3[n6];
                        int value;
                        try {
                            Object[] args = {key};
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(ExpandableListView.getPackedPositionGroup(0L) + 865,
                                        35 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                        (char) ((ViewConfiguration.getTapTimeout() >> 16) + 43571));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeString(first, second, (byte) second, name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable throwable4) {
                            failure = throwable4;
                            break decode;
                        }
                        array4[n6] = value;
                        n6++;
                    }
                }
                array3 = array4;
            }

            // Both arrays take their length from keyTable, so this copy covers the whole
            // transformed table.
            System.arraycopy(array3, 0, roundKeys, 0, keyCount);

            // This method sets index only here, and the block loop ends once index reaches
            // data.length.
            cipher.index = 0;
            blocks: while (true) {
                if (cipher.index < data.length) {
                    // Each int is split into its high and low 16-bit halves, e.g. 0x00120034 gives
                    // 0x0012 and 0x0034; chars are unsigned, so joining the halves restores the
                    // original int.
                    quad[0] = (char) (data[cipher.index] >> 16);
                    quad[1] = (char) data[cipher.index];
                    quad[2] = (char) (data[cipher.index + 1] >> 16);
                    quad[3] = (char) data[cipher.index + 1];
                    cipher.left = (quad[0] << 16) + quad[1];
                    cipher.right = (quad[2] << 16) + quad[3];
                    // Keys go through permuteKeys once before the rounds and once after the output
                    // whitening, for each block.
                    BlockCipher.permuteKeys(roundKeys);

                    // Each of the sixteen rounds XORs left with a round key and passes it through
                    // roundFunction. A static helper found by reflection then combines that value
                    // with the cipher state to give the new right half, and the old right half
                    // becomes left.
                    for (int delta = 0; delta < 16; delta++) {

                        cipher.left = (cipher.left ^ roundKeys[delta]);
                        int mixed = BlockCipher.roundFunction(cipher.left);
                        int temp;
                        try {
                            Object[] args = new Object[4];
                            args[3] = cipher;
                            args[2] = cipher;
                            args[1] = mixed;
                            args[0] = cipher;
                            Object method = ReflectionCache.methodCache.get(-416496421);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass((android.os.Process.myTid() >> 22) + 1535,
                                        (ViewConfiguration.getPressedStateDuration() >> 16) + 35,
                                        (char) (ViewConfiguration.getJumpTapTimeout() >> 16));
                                byte first = (byte) 1;
                                byte second = (byte) (first - 1);
                                Object[] name = new Object[1];
                                decodeString(first, second, (byte) second, name);
                                method = owner.getMethod((String) name[0], Object.class, int.class, Object.class,
                                        Object.class);
                                ReflectionCache.methodCache.put(-416496421, method);
                            }
                            temp = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable throwable5) {
                            // A failure here leaves the block loop and reaches the rethrow code
                            // with the stored throwable.
                            failure = throwable5;
                            break blocks;
                        }
                        cipher.left = cipher.right;
                        cipher.right = (temp);

                    }
                    // Swapping the halves again cancels the exchange made by the last round.
                    int swap = cipher.left;
                    cipher.left = cipher.right;
                    cipher.right = swap;

                    // Output whitening uses the two keys that follow the sixteen round keys.
                    cipher.right ^= roundKeys[16];

                    cipher.left = cipher.left ^ roundKeys[17];

                    int temp1 = cipher.left;
                    int temp2 = cipher.right;
                    // The unsigned shifts take the top 16 bits of each half, and the char casts
                    // take the low 16 bits.
                    quad[0] = (char) (cipher.left >>> 16);
                    quad[1] = (char) cipher.left;
                    quad[2] = (char) (cipher.right >>> 16);
                    quad[3] = (char) cipher.right;
                    BlockCipher.permuteKeys(roundKeys);

                    // Four chars are written starting at index * 2, which matches the two chars
                    // per input int used to size out.
                    out[cipher.index * 2] = quad[0];
                    out[cipher.index * 2 + 1] = quad[1];
                    out[cipher.index * 2 + 2] = quad[2];
                    out[cipher.index * 2 + 3] = quad[3];

                    // A reflective helper is then called with the cipher state; its return value
                    // is ignored, and control goes straight back to the loop check.
                    try {
                        Object[] args = new Object[2];
                        args[1] = cipher;
                        args[0] = cipher;
                        Object method = ReflectionCache.methodCache.get(-1097717680);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.loadClass(TextUtils.getOffsetAfter("", 0) + 1925,
                                    35 - ExpandableListView.getPackedPositionChild(0L),
                                    (char) (13116 - (ViewConfiguration.getLongPressTimeout() >> 16)));
                            // With keyOffset 218, first is 218 & 7 = 2 and second is 0, so
                            // decodeString gets kind 2, offset 0 and len 0.
                            byte first = (byte) (keyOffset & 7);
                            byte second = (byte) (first - 2);
                            Object[] name = new Object[1];
                            decodeString(first, second, (byte) second, name);
                            method = owner.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1097717680, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable throwable6) {
                        failure = throwable6;
                        break;
                    }
                }
                // Only the first outLength chars are kept, so outLength must not exceed
                // data.length * 2 or the String constructor throws.
                result[0] = new String(out, 0, outLength);
                return;
            }
        }
        // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so the
        // wrapped cause is rethrown when there is one; otherwise the stored throwable itself is
        // rethrown.
        Throwable unwrapped = failure.getCause();
        if (unwrapped != null) {
            throw unwrapped;
        }
        throw failure;
    } catch (Throwable undeclared) {
        // Every throwable, including those rethrown above, passes through rethrowUnchecked, so
        // checked exceptions leave without a throws clause.
        throw rethrowUnchecked(undeclared);
    }
}static{stringInit0();
nextSlot = 0;
nextSlotAlt = 1;
cursor = 0;
cursorSlot = 1;
keyTable = new int[]{};}
/**
 * Key material for decodeBlock.
 */
private static int[] keyTable;

/**
 * Rethrows any throwable without declaring it.
 */
private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast to T is unchecked because of erasure, so the throwable is thrown unchanged; the
    // RuntimeException return type only lets callers write throw rethrowUnchecked(...).
    throw (T) thrown;
}}
}
