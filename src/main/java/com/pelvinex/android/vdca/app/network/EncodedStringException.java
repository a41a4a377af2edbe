/*
 * An IOException whose getMessage text is produced by decryptInto. decryptInto splits pairs of
 * ints into four 16-bit chars, runs each block through sixteen Feistel-style rounds keyed by a
 * round-key array, and writes the output chars into a buffer. Round keys come from keyCache, with
 * each entry passed through a static int-to-int method that is looked up by reflection once and
 * cached in ReflectionCache.methodCache under a fixed id. Method names come from buildMethodName,
 * which reads the key bytes that the static initializer sets. All counters are static, so every
 * instance and call shares and updates them.
 */
package com.pelvinex.android.vdca.app.network;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.lang.reflect.Method;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCipher;

public final class EncodedStringException extends IOException {

    /**
     * Read by buildMethodName when a name is longer than one char; cacheKey sets it to a
     * zero-length array.
     */
    private static byte[] key = null;
    /**
     * Set to 236 (59 * 4) by cacheKey.
     */
    private static int size = 0;
    private static int idx = 0;
    private static int step = 1;

    private static int lastOpIdx = 0;
    private static int keyCacheEpoch = 1;
    /**
     * Starts empty, so both mapping loops in decryptInto run zero times and roundKeys gets length
     * 0.
     */
    private static int[] keyCache = {};

    static {
        // Runs before any getMessage call, so key is non-null by the time buildMethodName reads
        // it.
        cacheKey();
    }

    @Override
    public String getMessage() {
        // The parity of counter picks the branch, and keyCacheEpoch keeps counter mod 128; for
        // example lastOpIdx 0 gives 77, which is odd, so the else branch runs and lastOpIdx later
        // becomes 80.
        int counter = lastOpIdx + 77;
        keyCacheEpoch = counter % 128;
        Object[] r = new Object[1];

        // Both branches pass a new empty array, so decryptInto stores "" and returns at once, and
        // the computed k is not used.
        if (counter % 2 == 0) {
            int[] n = new int[0];
            long packedPosition = ExpandableListView.getPackedPositionForChild(1, 0);
            decryptInto(n, (packedPosition < 1L ? -1 : packedPosition == 1L ? 0 : 1) + 75, r);
        } else {
            int[] n = new int[0];
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            decryptInto(n, (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 23, r);
        }

        // Interning makes equal messages share one String instance.
        String s = ((String) r[0]).intern();

        lastOpIdx = (keyCacheEpoch + 3) % 128;
        return s;
    }

    /**
     * Decodes the packed words in {@code cipher} and stores the first {@code k} characters in {@code out[0]}.
     */
    private static void decryptInto(int[] cipher, int k, Object[] out) {
        // This is the path getMessage takes; k is ignored here.
        if (cipher.length == 0) { out[0] = ""; return; }
        try {
            BlockCipher blockCipher = new BlockCipher();
            char plain[] = new char[4];
            // Each input int yields two chars, so k must not exceed 2 * cipher.length or the
            // String constructor at the end throws.
            char cipherText[] = new char[cipher.length * 2];

            int[] keys = keyCache;
            if (keys != null) {
                int counter = idx + 73;
                step = counter % 128;
                int length = keys.length;
                int[] transformed = new int[length];
                // The parity of idx + 73 sets the start index; when it is even, entry 0 is skipped
                // and transformed[0] stays 0.
                int i = counter % 2 == 0 ? 1 : 0;
                for (; i < length; i++) {
                    int entry = keys[i];
                    int value;
                    try {
                        // On a cache miss the class is resolved from values derived from platform
                        // calls, and the method name comes from buildMethodName; the result is
                        // stored so later entries reuse it without another lookup.
                        Method method = (Method) ReflectionCache.methodCache.get(1145060368);
                        if (method == null) {
                            Class<?> reflectedClass = (Class<?>) ReflectionCache.lookupClass(TextUtils.lastIndexOf("", '0', 0) + 866, 35 - (ViewConfiguration.getJumpTapTimeout() >> 16), (char) (43571 - (android.os.Process.myPid() >> 22)));
                            Object[] nameBuf = new Object[1];
                            buildMethodName((byte) 0, (byte) 0, (byte) 0, nameBuf);
                            method = reflectedClass.getMethod((String) nameBuf[0], Integer.TYPE);
                            ReflectionCache.methodCache.put(1145060368, method);
                        }
                        value = (Integer) method.invoke(null, entry);
                    } catch (Throwable t) {
                        // unwrap turns an InvocationTargetException into its cause, and the outer
                        // catch rethrows it unchecked.
                        throw unwrap(t);
                    }
                    transformed[i] = value;
                }
                // Only its length is read below; the actual round keys come from the second pass
                // over keyCache.
                keys = transformed;
            }

            int length = keys.length;
            int[] roundKeys = new int[length];
            int[] source = keyCache;
            if (source != null) {
                int sourceLength = source.length;
                int[] transformed = new int[sourceLength];
                int i = 0;
                while (i < sourceLength) {
                    int counter = step + 105;
                    idx = counter % 128;
                    // Each pass sets idx from step + 105, and the parity of that value chooses
                    // between doubling i and incrementing it; with step 73 the counter is 178,
                    // which is even, so i is incremented.
                    if (counter % 2 != 0) {
                        int entry = source[i];
                        int value;
                        try {
                            Method method = (Method) ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                int classId = 864 - TextUtils.indexOf("", '0', 0);
                                int classSize = 35 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                Class<?> reflectedClass = (Class<?>) ReflectionCache.lookupClass(classId, classSize, (char) (43572 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)));
                                Object[] nameBuf = new Object[1];
                                buildMethodName((byte) 0, (byte) 0, (byte) 0, nameBuf);
                                method = reflectedClass.getMethod((String) nameBuf[0], Integer.TYPE);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            value = (Integer) method.invoke(null, entry);
                        } catch (Throwable t) {
                            throw unwrap(t);
                        }
                        transformed[i] = value;
                        i <<= 1;
                    } else {
                        int entry = source[i];
                        int value;
                        try {
                            Method method = (Method) ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                Class<?> reflectedClass = (Class<?>) ReflectionCache.lookupClass(864 - TextUtils.lastIndexOf("", '0', 0), 35 - (ViewConfiguration.getWindowTouchSlop() >> 8), (char) (43571 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)));
                                Object[] nameBuf = new Object[1];
                                buildMethodName((byte) 0, (byte) 0, (byte) 0, nameBuf);
                                method = reflectedClass.getMethod((String) nameBuf[0], Integer.TYPE);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            value = (Integer) method.invoke(null, entry);
                        } catch (Throwable t) {
                            throw unwrap(t);
                        }
                        transformed[i] = value;
                        i++;
                    }
                }
                source = transformed;
            }

            // Copies the first length mapped words into roundKeys; the rounds below read indices 0
            // to 17, so at least 18 entries are needed.
            System.arraycopy(source, 0, roundKeys, 0, length);

            blockCipher.index = 0;
            // Each block reads cipher[index] and cipher[index + 1], and the index is moved forward
            // by the reflective call at the end of the loop body.
            while (blockCipher.index < cipher.length) {
                int counter = step + 35;
                idx = counter % 128;

                // Each int is split into its high and low 16 bits; 0x12345678 gives 0x1234 and
                // then 0x5678.
                plain[0] = (char) (cipher[blockCipher.index] >> 16);
                plain[1] = (char) cipher[blockCipher.index];
                plain[2] = (char) (cipher[blockCipher.index + 1] >> 16);
                plain[3] = (char) cipher[blockCipher.index + 1];

                // The first word becomes right and the second becomes left, rebuilt from the same
                // bits.
                blockCipher.right = (plain[0] << 16) + plain[1];
                blockCipher.left = (plain[2] << 16) + plain[3];

                BlockCipher.keySchedule(roundKeys);

                // In each round, right is XORed with roundKeys[j] and passed through
                // roundFunction; a reflectively found method combines that with the cipher state,
                // then left moves into right and the mixed value becomes left.
                for (int j = 0; j < 16; j++) {
                    blockCipher.right ^= roundKeys[j];

                    int result = BlockCipher.roundFunction(blockCipher.right);

                    int mixed;
                    try {
                        Method method = (Method) ReflectionCache.methodCache.get(-416496421);
                        if (method == null) {
                            int classId = 1535 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class<?> reflectedClass = (Class<?>) ReflectionCache.lookupClass(classId, 36 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), (char) (ViewConfiguration.getScrollBarSize() >> 8));
                            Object[] nameBuf = new Object[1];
                            buildMethodName((byte) 0, (byte) 1, (byte) 0, nameBuf);
                            // The method is looked up with the exact signature (Object, int,
                            // Object, Object) and is then called with the same BlockCipher object
                            // as all three Object arguments.
                            method = reflectedClass.getMethod((String) nameBuf[0], Object.class, int.class, Object.class, Object.class);
                            ReflectionCache.methodCache.put(-416496421, method);
                        }
                        mixed = (Integer) method.invoke(null, blockCipher, result, blockCipher, blockCipher);
                    } catch (Throwable t) {
                        throw unwrap(t);
                    }

                    blockCipher.right = blockCipher.left;
                    blockCipher.left = mixed;
                }

                // Undoes the swap done by the last round before the final XOR with keys 16 and 17.
                int temp = blockCipher.right;
                blockCipher.right = blockCipher.left;
                blockCipher.left = temp;

                blockCipher.left ^= roundKeys[16];
                blockCipher.right ^= roundKeys[17];

                // The unsigned shift takes the high 16 bits without sign fill.
                plain[0] = (char) (blockCipher.right >>> 16);
                plain[1] = (char) blockCipher.right;
                plain[2] = (char) (blockCipher.left >>> 16);
                plain[3] = (char) blockCipher.left;

                BlockCipher.keySchedule(roundKeys);

                // Because each int maps to two chars, the block starting at index i fills chars 2i
                // to 2i + 3.
                cipherText[2 * blockCipher.index] = plain[0];
                cipherText[2 * blockCipher.index + 1] = plain[1];
                cipherText[2 * blockCipher.index + 2] = plain[2];
                cipherText[2 * blockCipher.index + 3] = plain[3];

                // Advances the block position of the cipher state.
                try {
                    Method method = (Method) ReflectionCache.methodCache.get(-1097717680);
                    if (method == null) {
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        long realtimeNanos = SystemClock.elapsedRealtimeNanos();
                        long cpuTimeAgain = android.os.Process.getElapsedCpuTime();
                        Class<?> reflectedClass = (Class<?>) ReflectionCache.lookupClass((cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 1924, 37 - (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1), (char) (13117 - (cpuTimeAgain < 0L ? -1 : cpuTimeAgain == 0L ? 0 : 1)));
                        Object[] nameBuf = new Object[1];
                        buildMethodName((byte) 0, (byte) 2, (byte) 0, nameBuf);
                        method = reflectedClass.getMethod((String) nameBuf[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1097717680, method);
                    }
                    method.invoke(null, blockCipher, blockCipher);
                } catch (Throwable t) {
                    throw unwrap(t);
                }
            }
            // Only the first k chars are kept, and the rest of the buffer is dropped.
            out[0] = new String(cipherText, 0, k);
        } catch (Throwable t) {
            // rethrow throws the original throwable unchecked; its RuntimeException return type
            // only lets this be written as a throw statement.
            throw rethrow(t);
        }
    }

    static void cacheKey() {
        byte[] keyBytes = new byte[4 * 0];
        int keyByteSize = 59 * 4;

        key = keyBytes;
        size = keyByteSize;
    }

    private static void buildMethodName(byte param, short template, int delta, Object[] out) {
        // Every call shown passes delta 0, so length is 1 and only the first char, 101 - template,
        // is written; key is never indexed in that case.
        int length = delta * 3 + 1;
        int charCode = 101 - template;
        int keyIndex = 4 - param * 2;
        byte[] keyBuf = key;
        byte[] nameChars = new byte[length];

        // When key is null, the first code is negated and offset by length, and reading starts one
        // key byte later.
        if (keyBuf == null) {
            charCode = -charCode + length;
            keyIndex++;
        }

        int i = 0;
        while (true) {
            int next = i + 1;
            nameChars[i] = (byte) charCode;
            if (next == length) {
                // This constructor sets each char to its byte value with a zero high byte.
                out[0] = new String(nameChars, 0);
                return;
            }
            // Each later char is the previous code minus the current key byte.
            charCode = -keyBuf[keyIndex] + charCode;
            keyIndex++;
            i = next;
        }
    }

    // Reflective failures are reported through their underlying cause when there is one.
    private static Throwable unwrap(Throwable thrown) {
        Throwable cause = thrown.getCause();
        return cause != null ? cause : thrown;
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
