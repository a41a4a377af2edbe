/*
 * Declares a listener for transaction pages and records, plus a static helper. Its dispatch
 * forwards to onRecord after nulling the arguments chosen by a bit mask, or throws with a message
 * from decode when given a non-null last argument. decode first turns keySchedule into round keys
 * through a method found by reflection. It then runs each pair of input ints through 16
 * Feistel-style rounds, using BlockCipher and two further reflected methods, and emits four chars
 * per pair. Reflected methods are cached in ReflectionCache under fixed int keys. decodeName
 * builds their names from keyBytes, which the static initializer fills before first use.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.transaction.TransactionPage;
import com.pelvinex.android.vdca.app.util.BlockCipher;

import java.lang.reflect.Method;

/**
 * Callback pair; defaulted calls to onRecord go through Decryptor.dispatch.
 */
public interface TransactionsCallback {

    void onItem(TransactionPage item);

    void onRecord(HttpResult buyer, Integer merchant);

    /**
     * Static-only helper whose counters and cache entries are shared by every caller and thread.
     */
    final class Decryptor {
        private static byte[] keyBytes = null;
        private static int keyIndex;
        private static int innerCount;
        private static int innerState;
        private static int vmFlag;
        private static int execDepth;
        /**
         * Base key words; decode runs each one through a reflected method to get round keys, and
         * the block loop reads indexes 0 to 17, so at least 18 are needed.
         */
        private static int[] keySchedule;

        /**
         * Calls {@link TransactionsCallback#onRecord} with defaulted arguments: bit 0 of the mask clears
         * the record, bit 1 clears the index. A non-null marker is not supported.
         */
        public static void dispatch(TransactionsCallback listener, HttpResult b, Integer m, int n, Object self) {
            int unused = 2 % 2;
            // With execDepth at its initial 1, step is 4, so vmFlag becomes 4; parity is not used.
            int depth = execDepth;
            int step = depth + 3;
            vmFlag = step % 128;
            int parity = step % 2;
            if (self != null) {
                int[] keys = {};
                // A packed position of 0L is a group position, type 0, so the seed is 84; decode
                // receives it as the output length.
                int seed = 84 - ExpandableListView.getPackedPositionType(0L);
                Object[] out = new Object[1];
                decode(keys, seed, out);
                String msg = ((String) out[0]).intern();
                throw new UnsupportedOperationException(msg);
            }
            // Worked case: from depth 1, depth becomes 22, so vmFlag is 22 and execDepth is
            // (22+37)%128 = 59. execDepth stays odd because an even value plus 37, taken mod 128,
            // is odd, so depth+21 stays even and the throw is not reached.
            if ((n & 1) != 0) {
                depth += 21;
                int next = depth % 128;
                vmFlag = next;
                if (depth % 2 != 0) {
                    throw null;
                }
                next += 37;
                execDepth = next % 128;
                int nextParity = next % 2;
                b = null;
            }
            // Bit 1 clears the merchant index without touching the counters; n=3 clears both
            // arguments.
            if ((n & 2) != 0) m = null;
            // listener must be non-null.
            listener.onRecord(b, m);
        }

        /**
         * Decrypts a block-encoded string. The cipher's helper methods are resolved by
         * reflection and cached in {@link ReflectionCache}.
         */
        private static void decode(int[] data, int len, Object[] holder) {
            try {
                int unused = 2 % 2;
                // The BlockCipher instance carries pos, left and right through the rounds and the
                // reflected calls.
                BlockCipher cipher = new BlockCipher();
                char[] block4 = new char[4];
                // Each input int becomes two 16-bit chars, so the output holds twice as many chars
                // as data has ints.
                char[] output = new char[data.length * 2];
                int[] schedule = keySchedule;
                Throwable failure;
                decrypt: {
                    // transform the key schedule
                    if (schedule != null) {
                        // Each schedule word is replaced by the result of the cached reflected
                        // method; the step parity only selects between two code paths that call
                        // it.
                        int count = schedule.length;
                        int[] transformed = new int[count];
                        int k = 0;
                        while (k < count) {
                            int step = innerCount + 65;
                            innerState = step % 128;
                            if (step % 2 == 0) {
                                int raw = schedule[k];
                                int intValue;
                                try {
                                    Object[] args = {raw};
                                    // The same cache key serves all three key-transform lookups,
                                    // so whichever path runs first resolves the method for the
                                    // rest.
                                    Object o = ReflectionCache.cache.get(1145060368);
                                    if (o == null) {
                                        // ImageFormat.getBitsPerPixel returns -1 for an unknown
                                        // format, which gives 865, the class id the other two
                                        // lookups also compute.
                                        int classId = ImageFormat.getBitsPerPixel(0) + 866;
                                        int classLen = MotionEvent.axisFromString("") + 36;
                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        Class keyClass = (Class) ReflectionCache.loadClass(classId, classLen,
                                                (char) (43571
                                                - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)));
                                        byte b1 = (byte) 0;
                                        byte b2 = (byte) (b1 + 2);
                                        Object[] nameOut = new Object[1];
                                        // count 0 gives decodeName a one-byte name; base 2 and
                                        // offset -1 set its starting value.
                                        decodeName(b1, b2, (byte) (b2 - 3), nameOut);
                                        o = keyClass.getMethod((String) nameOut[0], int.class);
                                        ReflectionCache.cache.put(1145060368, o);
                                    }
                                    intValue = (Integer) ((Method) o).invoke(null, args);
                                } catch (Throwable error) {
                                    failure = error;
                                    break decrypt;
                                }
                                transformed[k] = intValue;
                                k >>= 1;
                                continue;
                            }
                            int raw = schedule[k];
                            int intValue;
                            try {
                                Object[] args = {raw};
                                Object o = ReflectionCache.cache.get(1145060368);
                                if (o == null) {
                                    Class keyClass = (Class) ReflectionCache.loadClass(View.getDefaultSize(0, 0) + 865,
                                            35 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                            (char) (43571 - (android.os.Process.getThreadPriority(0) + 20 >> 6)));
                                    byte b1 = (byte) 0;
                                    byte b2 = (byte) (b1 + 2);
                                    Object[] nameOut = new Object[1];
                                    decodeName(b1, b2, (byte) (b2 - 3), nameOut);
                                    o = keyClass.getMethod((String) nameOut[0], int.class);
                                    ReflectionCache.cache.put(1145060368, o);
                                }
                                intValue = (Integer) ((Method) o).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break decrypt;
                            }
                            transformed[k] = intValue;
                            // Unlike the even path, this path moves to the next word one by one.
                            k++;
                        }
                        int step = innerState + 95;
                        innerCount = step % 128;
                        int parity = step % 2;
                        // innerCount is updated from innerState here and again after each round
                        // and at exit, so the branch choice above varies between calls.
                        schedule = transformed;
                    }
                    // A null keySchedule leaves schedule null and fails here with a
                    // NullPointerException, which is rethrown.
                    int length = schedule.length;
                    int[] keys = new int[length];
                    // keySchedule is transformed a second time from the original words; the copy
                    // below takes schedule.length words, which matches because both passes come
                    // from the same array.
                    int[] source = keySchedule;
                    if (source != null) {
                        int sourceLength = source.length;
                        int[] transformed = new int[sourceLength];
                        for (int k = 0; k < sourceLength; k++) {
                            int raw = source[k];
                            int intValue;
                            try {
                                Object[] args = {raw};
                                Object o = ReflectionCache.cache.get(1145060368);
                                if (o == null) {
                                    int classId = 865 - (ViewConfiguration.getLongPressTimeout() >> 16);
                                    int classLen = 35 - Color.green(0);
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    Class keyClass = (Class) ReflectionCache.loadClass(classId, classLen,
                                            (char) (43572 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)));
                                    byte b1 = (byte) 0;
                                    byte b2 = (byte) (b1 + 2);
                                    Object[] nameOut = new Object[1];
                                    decodeName(b1, b2, (byte) (b2 - 3), nameOut);
                                    o = keyClass.getMethod((String) nameOut[0], int.class);
                                    ReflectionCache.cache.put(1145060368, o);
                                }
                                intValue = (Integer) ((Method) o).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break decrypt;
                            }
                            transformed[k] = intValue;
                        }
                        source = transformed;
                    }
                    System.arraycopy(source, 0, keys, 0, length);

                    cipher.pos = 0;
                    blocks: while (true) {
                        // Each block reads data[pos] and data[pos+1], so data needs an even number
                        // of ints.
                        if (cipher.pos < data.length) {
                            // Splitting example: 0x00410042 gives block4[0] = 0x0041 and block4[1]
                            // = 0x0042; since chars are unsigned, recombining them with << 16 and
                            // + restores the int.
                            block4[0] = (char) (data[cipher.pos] >> 16);
                            block4[1] = (char) data[cipher.pos];
                            block4[2] = (char) (data[cipher.pos + 1] >> 16);
                            block4[3] = (char) data[cipher.pos + 1];

                            cipher.left = (block4[0] << 16) + block4[1];
                            cipher.right = (block4[2] << 16) + block4[3];
                            // CipherRound is applied to keys before the rounds of each block and
                            // again after them.
                            BlockCipher.CipherRound(keys);

                            // Each round XORs left with the round key and passes CipherValue of it
                            // to the reflected method. The result becomes the new right, and the
                            // old right becomes left.
                            for (int i = 0; i < 16; i++) { // 16 rounds
                                cipher.left ^= keys[i];
                                int mixed = BlockCipher.CipherValue(cipher.left);
                                int intValue;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = cipher;
                                    args[2] = cipher;
                                    args[1] = mixed;
                                    args[0] = cipher;
                                    Object o = ReflectionCache.cache.get(-416496421);
                                    if (o == null) {
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                        Class roundClass = (Class) ReflectionCache.loadClass((elapsedRealtime < 0L ? -1
                                                : elapsedRealtime == 0L ? 0 : 1) + 1534,
                                                35 - (packedPositionForGroup < 0L ? -1
                                                : packedPositionForGroup == 0L ? 0 : 1),
                                                (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                        byte b1 = (byte) 0;
                                        byte b2 = (byte) (b1 + 1);
                                        Object[] nameOut = new Object[1];
                                        decodeName(b1, b2, (byte) -b2, nameOut);
                                        o = roundClass.getMethod((String) nameOut[0], Object.class, int.class,
                                                Object.class, Object.class);
                                        ReflectionCache.cache.put(-416496421, o);
                                    }
                                    // The round method receives the cipher in three slots and the
                                    // mixed value; its boxed Integer is unboxed here.
                                    intValue = (Integer) ((Method) o).invoke(null, args);
                                } catch (Throwable error) {
                                    failure = error;
                                    break blocks;
                                }
                                cipher.left = cipher.right;
                                cipher.right = intValue;
                                int step = innerState + 79;
                                innerCount = step % 128;
                                int parity = step % 2;
                            }

                            // Swapping back undoes the last round's exchange before keys[16] and
                            // keys[17] are XORed into the halves.
                            int temp = cipher.left;
                            cipher.left = cipher.right;
                            cipher.right = temp;
                            cipher.right ^= keys[16];
                            cipher.left ^= keys[17];

                            temp = cipher.left;
                            int temp2 = cipher.right;
                            // >>> keeps the high half from being sign-extended before the char
                            // cast takes 16 bits.
                            block4[0] = (char) (cipher.left >>> 16);
                            block4[1] = (char) cipher.left;
                            block4[2] = (char) (cipher.right >>> 16);
                            block4[3] = (char) cipher.right;

                            BlockCipher.CipherRound(keys);

                            // Four chars go to positions pos*2 through pos*2+3, matching the two
                            // ints read for this block.
                            output[cipher.pos * 2] = block4[0];
                            output[cipher.pos * 2 + 1] = block4[1];
                            output[cipher.pos * 2 + 2] = block4[2];
                            output[cipher.pos * 2 + 3] = block4[3];

                            // advance to the next block
                            try {
                                // pos is changed only by this reflected call; continue then
                                // re-checks pos against data.length.
                                Object[] state = new Object[2];
                                state[1] = cipher;
                                state[0] = cipher;
                                Object o = ReflectionCache.cache.get(-1097717680);
                                if (o == null) {
                                    Class advanceClass = (Class) ReflectionCache.loadClass(1925 - Color.blue(0),
                                            35 - TextUtils.lastIndexOf("", '0'),
                                            (char) (View.combineMeasuredStates(0, 0) + 13116));
                                    byte b1 = (byte) 0;
                                    byte b2 = (byte) b1;
                                    Object[] nameOut = new Object[1];
                                    decodeName(b1, b2, (byte) (b2 - 1), nameOut);
                                    o = advanceClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                    ReflectionCache.cache.put(-1097717680, o);
                                }
                                ((Method) o).invoke(null, state);
                                continue;
                            } catch (Throwable error) {
                                failure = error;
                                break;
                            }
                        }

                        // Only the first len chars become the result, so len must not exceed
                        // data.length*2.
                        String result = new String(output, 0, len);
                        int exitStep = innerState + 11;
                        innerCount = exitStep % 128;
                        int exitParity = exitStep % 2;
                        holder[0] = result;
                        return;
                    }
                }
                // Method.invoke wraps failures of the target in InvocationTargetException, so the
                // cause is rethrown to expose the original error.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable thrown) {
                // rethrow lets any checked throwable escape without a throws clause.
                throw rethrow(thrown);
            }
        }

        /**
         * Builds the name of a reflectively called method from the key bytes.
         */
        private static void decodeName(short count, short base, int offset, Object[] holder) {
            byte[] bytes = keyBytes;
            int position = offset + 4;
            int value = base + 99;
            // Worked size: count 0 gives a one-byte name and count -1 gives five bytes; for one
            // byte the loop returns before reading keyBytes.
            int size = 1 - count * 4;
            byte[] name = new byte[size];
            int index;
            // After initStatics keyBytes is non-null, so this branch only shifts the starting
            // value by position.
            if (bytes == null) {
                value += position;
                index = 0;
            } else {
                index = 0;
            }
            while (true) {
                int next = index + 1;
                name[index] = (byte) value;
                if (next == size) {
                    // hibyte 0 maps each byte to a char in 0..255.
                    holder[0] = new String(name, 0);
                    return;
                }
                position++;
                // Each further byte is the running total plus the next keyBytes entry after offset
                // + 4.
                value = bytes[position] + value;
                index = next;
            }
        }

        /**
         * Run first from the static block so that keyBytes is non-null before decodeName.
         */
        static void initStatics() {
            keyBytes = new byte[]{};
            keyIndex = 114;
        }

        // Throws a checked throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The erased cast passes the throwable through unchanged, and the return type lets
            // callers write throw rethrow(...).
            throw (T) thrown;
        }

        static {
            // All statics, including keySchedule, are set before dispatch or decode can run.
            initStatics();
            innerCount = 0;
            innerState = 1;
            vmFlag = 0;
            execDepth = 1;
            keySchedule = new int[]{};
        }

    }

}
