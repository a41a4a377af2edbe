/*
 * Declares a callback that takes plain messages and HttpResult values, plus a nested static helper
 * class. The helper's guardedCall forwards a result to the callback when no extra object is
 * passed; otherwise it decrypts a message and throws it as an UnsupportedOperationException.
 * Decryption reads pairs of ints as blocks and runs each through sixteen rounds that trade left
 * and right halves. Key mapping, round mixing and block stepping are done by methods found by
 * reflection and kept in ReflectionCache.methodCache. Static counters kept modulo 128 pick, by
 * their parity, between alternate code paths, and keyBytes feeds the method names that buildName
 * builds.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCipher;

import java.lang.reflect.Method;

public interface Callback3 {

    void onMessage(String message);

    /**
     * Receives the result from guardedCall, which passes null instead when bit 0 of its flags is
     * set and no extra object was given.
     */
    void onResult(HttpResult result);

    /**
     * Holds only static state and static methods, so every caller shares the same counters, key
     * arrays and cached reflected methods.
     */
    final class StringDecoder {

        /**
         * Set to 188 by initStatics; nothing else in this class reads it.
         */
        private static       int     seed;
        /**
         * Source values for the key schedule; decrypt maps each entry through a reflected
         * int-to-int method before using it, so these are never used as round keys directly.
         */
        private static       int[]   keys;
        /**
         * stateA and stateB are updated in turn, each as (the other + a constant) % 128, so both
         * stay within 0 to 127.
         */
        private static       int     stateA;
        private static       int     stateB;
        /**
         * counter is read and cursor is written by guardedCall; cursor always ends up in 0 to 127.
         */
        private static       int     counter;
        private static       int     cursor;
        /**
         * Read by buildName when it needs more than one char of a name.
         */
        private static       byte[]  keyBytes;

        static {
            // Runs first so that keyBytes and seed are set before the state fields and keys are
            // assigned below.
            initStatics();
            stateA = 0;
            stateB = 1;
            counter = 0;
            cursor = 1;
            keys = new int[]{};
        }

        /**
         * Lets a checked Throwable escape without being declared: the cast to T is erased at run
         * time, so the throwable is thrown unchanged. The RuntimeException return type lets
         * callers write "throw rethrowUnchecked(x)", so the compiler sees the path end.
         */
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T)throwable;
        }

        // Passes the result on when no extra argument is given; bit 0 of flags replaces it with null.
        public static void guardedCall(final Callback3 callback, HttpResult result, final int flags, final Object object) {
            final int zero = 2 % 2;
            // Steps cursor from counter even on the forwarding path. For example, counter 0 gives
            // next 97 and cursor 97.
            int current = StringDecoder.counter;
            final int next = current + 97;
            StringDecoder.cursor = next % 128;
            final int parity = next % 2;
            // Only a null object leads to the callback; any other object leads to the exception
            // below.
            if (object == null) {
                // For example, flags 3 or 1 drop the result, and flags 2 or 0 pass it through.
                // With counter 0, cursor becomes 107 on the dropping path.
                if ((flags & 0x1) != 0x0) {
                    current += 107;
                    StringDecoder.cursor = current % 128;
                    final int flagParity = current % 2;
                    result = null;
                }
                // Runs on both flag cases and is the only call to the callback in this class.
                callback.onResult(result);
                return;
            }
            final int[] encoded = {};
            final int messageLength = 84 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            final Object[] out = new Object[1];
            // decrypt answers through a one-slot array instead of a return value; the computed
            // length says how many decoded chars to keep.
            decrypt(encoded, messageLength, out);
            // Interning gives back the canonical String instance for equal text.
            final String message = ((String) out[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        // Decrypts the encoded blocks with the key schedule and stores the first outputLength chars in out[0].
        private static void decrypt(final int[] encoded, final int outputLength, final Object[] out) {
            // With no blocks there is nothing to decrypt, so the method returns at once without
            // touching the key state or the reflection cache.
            if (encoded.length == 0) { out[0] = ""; return; }
            try {
                final int zero = 2 % 2;
                // blockCipher holds the running left and right halves and the current block index;
                // it is passed as an argument to the reflected round and step methods.
                final BlockCipher blockCipher = new BlockCipher();
                final char[] block = new char[4];
                // Each encoded int gives two chars, so the buffer holds exactly encoded.length * 2
                // chars, and outputLength must not be larger or the String constructor below
                // throws.
                final char[] decoded = new char[encoded.length * 2];
                int[] keySchedule = StringDecoder.keys;
                Throwable failure;
                // Any failure inside this block breaks out to the code after it, which unwraps and
                // rethrows the error.
                decode: {
                    // First pass: maps every key through the reflected int-to-int method. The
                    // result is used only for keyCount, which sets the length of roundKeys.
                    if (keySchedule != null) {
                        final int keyCount = keySchedule.length;
                        final int[] mapped = new int[keyCount];
                        int i = 0;
                        while (i < keyCount) {
                            final int step = StringDecoder.stateB + 73;
                            StringDecoder.stateA = step % 128;
                            // Both branches make the same reflected call with the same key. They
                            // differ only in how the owner-class arguments are computed on a cache
                            // miss.
                            if (step % 2 != 0) {
                                final int key = keySchedule[i];
                                int value;
                                try {
                                    final Object[] args = {key};
                                    // A cache hit skips class resolution and name building, so
                                    // each cached method is looked up by reflection only once per
                                    // process.
                                    Object method = ReflectionCache.methodCache.get(1145060368);
                                    if (method == null) {
                                        final int offset = 865 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                                        final int count = View.combineMeasuredStates(0, 0) + 35;
                                        final double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        final Class<?> owner = (Class<?>) ReflectionCache.resolveClass(offset, count,
                                                (char) ((degrees > 0.0 ? 1
                                                : degrees == 0.0 ? 0 : -1) + 43571));
                                        final byte first = (byte) 0;
                                        final byte second = (byte) first;
                                        final Object[] name = new Object[1];
                                        buildName(first, second, (byte) (second + 2), name);
                                        method = owner.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(1145060368, method);
                                    }
                                    // invoke wraps any exception from the target in
                                    // InvocationTargetException; the failure path below unwraps it
                                    // with getCause.
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                mapped[i] = value;
                                i %= 0;
                                continue;
                            }
                            final int key = keySchedule[i];
                            int value;
                            try {
                                final Object[] args = {key};
                                Object method = ReflectionCache.methodCache.get(1145060368);
                                if (method == null) {
                                    final Class<?> owner = (Class<?>) ReflectionCache.resolveClass(865
                                            - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                            View.resolveSizeAndState(0, 0, 0) + 35,
                                            (char) (43570 - TextUtils.lastIndexOf("", '0', 0, 0)));
                                    final byte first = (byte) 0;
                                    final byte second = (byte) first;
                                    final Object[] name = new Object[1];
                                    buildName(first, second, (byte) (second + 2), name);
                                    method = owner.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(1145060368, method);
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            mapped[i] = value;
                            i++;
                        }
                        // From here keySchedule holds the mapped values and is used only for its
                        // length.
                        keySchedule = mapped;
                    }
                    final int keyCount = keySchedule.length;
                    final int[] roundKeys = new int[keyCount];
                    // Second pass over the same keys array: these mapped values become the
                    // starting round keys.
                    int[] source = StringDecoder.keys;
                    if (source != null) {
                        final int step = StringDecoder.stateA + 13;
                        StringDecoder.stateB = step % 128;
                        final int parity = step % 2;
                        final int sourceCount = source.length;
                        final int[] mapped = new int[sourceCount];
                        for (int i = 0; i < sourceCount; i++) {
                            final int key = source[i];
                            int value;
                            try {
                                final Object[] args = {key};
                                Object method = ReflectionCache.methodCache.get(1145060368);
                                if (method == null) {
                                    final float scrollFriction = ViewConfiguration.getScrollFriction();
                                    final Class<?> owner = (Class<?>) ReflectionCache.resolveClass((scrollFriction > 0.0F ? 1
                                            : scrollFriction == 0.0F ? 0 : -1) + 864,
                                            TextUtils.getCapsMode("", 0, 0) + 35,
                                            (char) (TextUtils.indexOf("", "", 0) + 43571));
                                    final byte first = (byte) 0;
                                    final byte second = (byte) first;
                                    final Object[] name = new Object[1];
                                    buildName(first, second, (byte) (second + 2), name);
                                    method = owner.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(1145060368, method);
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            mapped[i] = value;
                        }
                        final int endStep = StringDecoder.stateA + 107;
                        StringDecoder.stateB = endStep % 128;
                        final int endParity = endStep % 2;
                        source = mapped;
                    }
                    // Copies keyCount mapped values into a fresh array, so later in-place changes
                    // to roundKeys leave the mapped array untouched.
                    System.arraycopy(source, 0, roundKeys, 0, keyCount);
                    // Nothing else in this method changes blockIndex, so the block loop ends only
                    // when the reflected step call at the bottom of the loop moves blockIndex to
                    // encoded.length or past it.
                    blockCipher.blockIndex = 0;
                    blocks: while (true) {
                        if (blockCipher.blockIndex < encoded.length) {
                            // Splits two ints into four 16-bit chars, high half first. Each block
                            // reads encoded[blockIndex + 1], so a block needs two ints from
                            // blockIndex onward.
                            block[0] = (char) (encoded[blockCipher.blockIndex] >> 16);
                            block[1] = (char) encoded[blockCipher.blockIndex];
                            block[2] = (char) (encoded[blockCipher.blockIndex + 1] >> 16);
                            block[3] = (char) encoded[blockCipher.blockIndex + 1];
                            // Rebuilds each half from its chars. Chars are unsigned, so the result
                            // matches the original int bit for bit: for example, chars 0x0041 and
                            // 0x0042 give 0x00410042.
                            blockCipher.left = (block[0] << 16) + block[1];
                            blockCipher.right = (block[2] << 16) + block[3];
                            // The key array is passed to transformKeys once before and once after
                            // each block. Any change it makes in place carries into the next
                            // block, because the same array is reused.
                            BlockCipher.transformKeys(roundKeys);
                            int round = 0;
                            // Runs sixteen rounds, reading roundKeys[0] to [15]. The tail then
                            // reads [16] and [17], so the key schedule needs at least 18 entries.
                            while (round < 16) {
                                final int step = StringDecoder.stateB + 91;
                                StringDecoder.stateA = step % 128;
                                if (step % 2 != 0) {
                                    // Each round XORs a round key into left, mixes it with
                                    // roundFunction, and passes the mixed value with blockCipher
                                    // to a reflected four-argument method. Then old right becomes
                                    // left and the method's result becomes right.
                                    blockCipher.left ^= roundKeys[round];
                                    final int mixed = BlockCipher.roundFunction(blockCipher.left);
                                    int value;
                                    try {
                                        final Object[] args = new Object[4];
                                        args[3] = blockCipher;
                                        args[2] = blockCipher;
                                        args[1] = mixed;
                                        args[0] = blockCipher;
                                        Object method = ReflectionCache.methodCache.get(-416496421);
                                        if (method == null) {
                                            final Class<?> owner = (Class<?>) ReflectionCache.resolveClass((ViewConfiguration.getEdgeSlop()
                                                    >> 16) + 1535, TextUtils.indexOf("", "", 0, 0) + 35,
                                                    (char) View.MeasureSpec.getMode(0));
                                            final byte first = (byte) 0;
                                            final byte second = (byte) first;
                                            final Object[] name = new Object[1];
                                            buildName(first, second, (byte) (second + 1), name);
                                            method = owner.getMethod((String) name[0], Object.class, int.class, Object.class,
                                                    Object.class);
                                            ReflectionCache.methodCache.put(-416496421, method);
                                        }
                                        value = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break blocks;
                                    }
                                    // The swap here, undone after the last round, is what moves
                                    // data between the halves from one round to the next.
                                    blockCipher.left = blockCipher.right;
                                    blockCipher.right = value;
                                    round += 11;
                                    continue;
                                }
                                blockCipher.left ^= roundKeys[round];
                                final int mixed = BlockCipher.roundFunction(blockCipher.left);
                                int value;
                                try {
                                    final Object[] args = new Object[4];
                                    args[3] = blockCipher;
                                    args[2] = blockCipher;
                                    args[1] = mixed;
                                    args[0] = blockCipher;
                                    Object method = ReflectionCache.methodCache.get(-416496421);
                                    if (method == null) {
                                        final Class<?> owner = (Class<?>) ReflectionCache.resolveClass(Drawable.resolveOpacity(0, 0)
                                                + 1535, (Process.getThreadPriority(0) + 20 >> 6) + 35,
                                                (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                        final byte first = (byte) 0;
                                        final byte second = (byte) first;
                                        final Object[] name = new Object[1];
                                        buildName(first, second, (byte) (second + 1), name);
                                        method = owner.getMethod((String) name[0], Object.class, int.class, Object.class,
                                                Object.class);
                                        ReflectionCache.methodCache.put(-416496421, method);
                                    }
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break blocks;
                                }
                                blockCipher.left = blockCipher.right;
                                blockCipher.right = value;
                                round++;
                            }
                            // Undoes the final round's swap before the closing XORs with keys 16
                            // and 17.
                            final int left = blockCipher.left;
                            blockCipher.left = blockCipher.right;
                            blockCipher.right = left;
                            blockCipher.right ^= roundKeys[16];
                            blockCipher.left ^= roundKeys[17];
                            final int leftOut = blockCipher.left;
                            final int rightOut = blockCipher.right;
                            // Unsigned shifts split the output halves back into chars, so a
                            // negative half does not fill the high char with sign bits.
                            block[0] = (char) (blockCipher.left >>> 16);
                            block[1] = (char) blockCipher.left;
                            block[2] = (char) (blockCipher.right >>> 16);
                            block[3] = (char) blockCipher.right;
                            BlockCipher.transformKeys(roundKeys);
                            // Writes the four output chars at blockIndex * 2. For example,
                            // blockIndex 0 fills decoded[0..3], and blockIndex 2 would fill
                            // decoded[4..7].
                            decoded[blockCipher.blockIndex * 2] = block[0];
                            decoded[blockCipher.blockIndex * 2 + 1] = block[1];
                            decoded[blockCipher.blockIndex * 2 + 2] = block[2];
                            decoded[blockCipher.blockIndex * 2 + 3] = block[3];
                            try {
                                final Object[] args = new Object[2];
                                args[1] = blockCipher;
                                args[0] = blockCipher;
                                // This two-argument reflected method receives blockCipher twice
                                // and is the only step in the loop that can move blockIndex
                                // forward.
                                Object method = ReflectionCache.methodCache.get(-1097717680);
                                if (method == null) {
                                    final long threadTime = SystemClock.currentThreadTimeMillis();
                                    final long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                    final Class<?> owner = (Class<?>) ReflectionCache.resolveClass(1926 - (threadTime
                                            < -1L ? -1 : threadTime == -1L ? 0 : 1),
                                            (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)
                                            + 37, (char) (13116 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)));
                                    final byte first = (byte) 0;
                                    final byte second = (byte) first;
                                    final Object[] name = new Object[1];
                                    buildName(first, second, (byte) second, name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1097717680, method);
                                }
                                ((Method) method).invoke(null, args);
                                // A successful step goes back to the block check, which ends the
                                // loop once blockIndex is no longer below encoded.length.
                                continue;
                            } catch (Throwable thrown) {
                                failure = thrown;
                                // Breaks out of the block loop on failure, so the code after the
                                // loop rethrows instead of building a string from partial output.
                                break;
                            }
                        }
                        // Keeps only the first outputLength chars, dropping any extra chars that
                        // fill out the last block.
                        out[0] = new String(decoded, 0, outputLength);
                        return;
                    }
                }
                // Reflection failures come wrapped, so the underlying cause is thrown when there
                // is one; otherwise the throwable itself is thrown.
                final Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable undeclared) {
                // Every throwable, checked or not, leaves this method unchanged through
                // rethrowUnchecked, which is why decrypt declares no exceptions.
                throw rethrowUnchecked(undeclared);
            }
        }

        // Builds a reflected method name from keyBytes.
        private static void buildName(final short index, final byte base, final short offset, final Object[] out) {
            // position starts at 3 when base is 0 and is raised before each char is written, so
            // the first keyBytes entry read is at position + 1.
            int position = 3 - base * 3;
            int value = offset + 99;
            // The name has index * 2 + 1 chars. Every caller here passes index 0, so each name is
            // one char whose code is offset + 99, and keyBytes is never read.
            final int size = index * 2 + 1;
            final byte[] source = StringDecoder.keyBytes;
            final byte[] bytes = new byte[size];
            int written;
            // When there is no key table, the starting value is reduced by the name length.
            if (source == null) {
                value += -size;
                written = 0;
            } else {
                written = 0;
            }
            while (true) {
                position++;
                final int next = written + 1;
                bytes[written] = (byte) value;
                // Returns once size bytes are written, before keyBytes is read for a char that
                // would not be used.
                if (next == size) {
                    // The hibyte constructor makes each char (0 << 8) | (byte & 0xff), so every
                    // char falls in 0 to 255.
                    out[0] = new String(bytes, 0);
                    return;
                }
                // Each later char is the previous code minus the next keyBytes entry, truncated to
                // a byte when stored.
                value += -source[position];
                written = next;
            }
        }

        /**
         * Called from the static initializer before the state fields are set, and package-private,
         * so other classes in the package can call it again and reset keyBytes and seed.
         */
        static void initStatics() {
            keyBytes = new byte[]{};
            seed = 188;
        }
    }
}
