/*
 * Defines a callback that receives an unload-funds fee and an HTTP load result, plus a nested
 * static helper used when onLoaded is called through a mask-and-marker entry point. With a null
 * marker the helper forwards the result, nulling it first when bit 0 of the mask is set; otherwise
 * it builds a message with decodeBlock and throws UnsupportedOperationException. decodeBlock maps
 * its key arrays through reflectively resolved methods, runs each pair of ints through a 16-round
 * block transform, and writes four chars per pair. Method names for those reflective calls come
 * from decodeString. The resolved Method objects are kept in ReflectionCache, and several static
 * counters are shared and rewritten across calls.
 */
package com.pelvinex.android.vdca.app.callback;

import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.rest.model.unloadfunds.UnloadFundFee;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCipher;

import java.lang.reflect.Method;

/**
 * Implementations get the fee through onFeeReceived and the outcome of the HTTP load through
 * onLoaded.
 */
public interface UnloadFundFeeCallback {

   void onFeeReceived(UnloadFundFee unloadFundFee);
   void onLoaded(HttpResult httpResult);

    /**
     * Holds only static state, so all callers share the table, the counters and the key array.
     */
    static final class StringDecoder
    {
        /**
         * Read by decodeString as its table of byte differences; set by initStatics before the
         * counters are assigned.
         */
        private static byte[] encodedBytes = null;
        private static int offset = 0;
        /**
         * seqA, seqB, counterIn and counterOut are rewritten as a sum modulo 128, so after any
         * update they lie in 0 to 127.
         */
        private static int seqA;
        private static int seqB;
        private static int counterIn;
        private static int counterOut;
        /**
         * Starts as an empty array; decodeBlock reads it both as the key list and as the source of
         * its round keys.
         */
        private static int[] constants;

        static {
            // Runs first in the static block, so encodedBytes and offset are set before any method
            // of this class can run.
            initStatics();
            seqA = 0;
            seqB = 1;
            counterIn = 0;
            counterOut = 1;
            constants = new int[]{};
        }

        /**
         * The mask is a bit set of arguments to replace with their default, and marker must be
         * null for the normal path.
         */
        public static void onLoadedDefault(UnloadFundFeeCallback callback, HttpResult httpResult, int mask, Object marker) {
            int ignored = 2 % 2;
            if (marker == null) {
                // Bit 0 stands for httpResult: a mask of 1 or 3 sends null to onLoaded, a mask of
                // 0 or 2 passes the given result through.
                if ((mask & 1) != 0) {
                    // With counterIn at 0 this gives 89, so counterOut becomes 89 and the even-sum
                    // branch below is skipped.
                    int next = counterIn + 89;
                    counterOut = next % 128;
                    if (next % 2 == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    httpResult = null;
                }
                // Forwarding happens only on the null-marker path; the counter update after it
                // does not change what the callback receives.
                callback.onLoaded(httpResult);
                int next = counterIn + 5;
                counterOut = next % 128;
                if (next % 2 == 0) {
                    int unused = 45 / 0;
                }
                return;
            }
            // A non-null marker means default arguments were requested, which is not supported.
            int[] encoded = {};
            int messageLength = TextUtils.indexOf("", '0', 0, 0) + 85;
            Object[] decoded = new Object[1];
            // decodeBlock fills decoded[0] with a String of messageLength chars, which is then
            // interned and used as the exception message.
            decodeBlock(encoded, messageLength, decoded);
            String message = ((String) decoded[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        // Decrypts pairs of 32-bit values into characters and stores a string of the given length in result[0].
        private static void decodeBlock(int[] encoded, int outputLength, Object[] result) {
            // An empty input gives an empty result at once, before any cipher, key mapping or
            // reflective lookup is set up.
            if (encoded.length == 0) { result[0] = ""; return; }
            try {
                int ignored = 2 % 2;
                BlockCipher cipher = new BlockCipher();
                char[] block = new char[4];
                char[] output = new char[encoded.length * 2];
                // Work on a local reference so the mapped array can replace it without changing
                // the static field.
                int[] keys = StringDecoder.constants;
                Throwable failure;
                decode: {
                    // Each key is passed through a reflectively found static int-to-int method,
                    // and the mapped array replaces the key list.
                    if (keys != null) {
                        int keyCount = keys.length;
                        int[] mapped = new int[keyCount];
                        for (int i = 0; i < keyCount; i++) {
                            int key = keys[i];
                            int value;
                            try {
                                Object[] args = {key};
                                // The Method is cached under a fixed id, so later keys and later
                                // calls reuse it instead of loading the class and decoding its
                                // name again.
                                Object method = ReflectionCache.cache.get(1145060368);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.loadClass(View.resolveSizeAndState(0, 0, 0)
                                            + 865, 35 - View.resolveSizeAndState(0, 0, 0),
                                            (char) (43570 - ExpandableListView.getPackedPositionChild(0L)));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeString(first, second, (byte) second, name);
                                    method = owner.getMethod((String) name[0], int.class);
                                    ReflectionCache.cache.put(1145060368, method);
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable caught) {
                                // Any failure, including one thrown inside the invoked method,
                                // leaves the labelled block and goes to the unwrapping code after
                                // it.
                                failure = caught;
                                break decode;
                            }
                            mapped[i] = value;
                        }
                        keys = mapped;
                    }
                    // The round-key array has as many slots as there are keys; the block loop
                    // reads indexes 0 to 17, so it needs at least 18.
                    int keyCount = keys.length;
                    int[] roundKeys = new int[keyCount];
                    int[] source = StringDecoder.constants;
                    // The same static array is mapped a second time through the same cached
                    // method, and the result supplies the round keys.
                    if (source != null) {
                        int next = seqA + 35;
                        seqB = next % 128;
                        int parity = next % 2;
                        int sourceCount = source.length;
                        int[] mappedSource = new int[sourceCount];
                        int j = 0;
                        while (j < sourceCount) {
                            int step = seqB + 61;
                            seqA = step % 128;
                            if (step % 2 != 0) {
                                int key = source[j];
                                int value;
                                try {
                                    Object[] args = {key};
                                    Object method = ReflectionCache.cache.get(1145060368);
                                    if (method == null) {
                                        int classId = TextUtils.getTrimmedLength("") + 865;
                                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        Class owner = (Class) ReflectionCache.loadClass(classId,
                                                35 - (degrees > 0.0 ? 1
                                                : degrees == 0.0 ? 0 : -1),
                                                (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 43571));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        decodeString(first, second, (byte) second, name);
                                        method = owner.getMethod((String) name[0], int.class);
                                        ReflectionCache.cache.put(1145060368, method);
                                    }
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable caught) {
                                    failure = caught;
                                    break decode;
                                }
                                mappedSource[j] = value;
                            } else {
                                int key = source[j];
                                int value;
                                try {
                                    Object[] args = {key};
                                    Object method = ReflectionCache.cache.get(1145060368);
                                    if (method == null) {
                                        Class owner = (Class) ReflectionCache.loadClass(864
                                                - TextUtils.lastIndexOf("", '0', 0),
                                                (ViewConfiguration.getScrollDefaultDelay() >> 16) + 35,
                                                (char) (43571 - (ViewConfiguration.getDoubleTapTimeout() >> 16)));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        decodeString(first, second, (byte) second, name);
                                        method = owner.getMethod((String) name[0], int.class);
                                        ReflectionCache.cache.put(1145060368, method);
                                    }
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable caught) {
                                    failure = caught;
                                    break decode;
                                }
                                mappedSource[j] = value;
                                j++;
                            }
                        }
                        source = mappedSource;
                    }
                    // Only the first keyCount mapped values are copied, so the source must hold at
                    // least as many entries as the key list.
                    System.arraycopy(source, 0, roundKeys, 0, keyCount);
                    cipher.position = 0;
                    // cipher.position indexes encoded in ints; each block reads the int at
                    // position and the one after it, so an odd-length array would fail on its last
                    // block.
                    rounds: while (true) {
                        if (cipher.position < encoded.length) {
                            int next = seqB + 125;
                            seqA = next % 128;
                            int parity = next % 2;
                            // Each int is split into a high and a low 16-bit char; for an int of
                            // 0x00410042 this gives block[0] = 0x0041 and block[1] = 0x0042.
                            block[0] = (char) (encoded[cipher.position] >> 16);
                            block[1] = (char) encoded[cipher.position];
                            block[2] = (char) (encoded[cipher.position + 1] >> 16);
                            block[3] = (char) encoded[cipher.position + 1];
                            // The four chars are joined back into two 32-bit halves, left from the
                            // first int and right from the second.
                            cipher.left = (block[0] << 16) + block[1];
                            cipher.right = (block[2] << 16) + block[3];
                            // The round keys are permuted before each block and again after it, so
                            // every block is worked with its own key order.
                            BlockCipher.permuteKeys(roundKeys);
                            int round = 0;
                            while (round < 16) {
                                int step = seqA + 117;
                                seqB = step % 128;
                                int stepParity = step % 2;
                                // Each round XORs the left half with its round key, feeds the
                                // result to roundFunction and to a reflective call, then moves the
                                // halves along.
                                cipher.left ^= roundKeys[round];
                                int mixed = BlockCipher.roundFunction(cipher.left);
                                int value;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = cipher;
                                    args[2] = cipher;
                                    args[1] = mixed;
                                    args[0] = cipher;
                                    Object method = ReflectionCache.cache.get(-416496421);
                                    if (method == null) {
                                        Class owner = (Class) ReflectionCache.loadClass((ViewConfiguration.getTouchSlop()
                                                >> 8) + 1535, KeyEvent.keyCodeFromString("") + 35,
                                                (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1));
                                        byte first = (byte) 1;
                                        byte second = (byte) (first - 1);
                                        Object[] name = new Object[1];
                                        decodeString(first, second, (byte) second, name);
                                        method = owner.getMethod((String) name[0], Object.class, int.class, Object.class,
                                                Object.class);
                                        ReflectionCache.cache.put(-416496421, method);
                                    }
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable caught) {
                                    failure = caught;
                                    break rounds;
                                }
                                // The old right half becomes the left, and the reflective call's
                                // result becomes the new right, which sets up the next round.
                                cipher.left = cipher.right;
                                cipher.right = value;
                                round++;
                                int after = seqA + 117;
                                seqB = after % 128;
                                int afterParity = after % 2;
                            }
                            // After 16 rounds the halves are swapped back, and then keys 16 and 17
                            // are XORed into right and left.
                            int swap = cipher.left;
                            cipher.left = cipher.right;
                            cipher.right = swap;
                            cipher.right ^= roundKeys[16];
                            cipher.left ^= roundKeys[17];
                            int leftOut = cipher.left;
                            int rightOut = cipher.right;
                            // The unsigned shift keeps the top 16 bits free of sign bits before
                            // they are cast to a char.
                            block[0] = (char) (cipher.left >>> 16);
                            block[1] = (char) cipher.left;
                            block[2] = (char) (cipher.right >>> 16);
                            block[3] = (char) cipher.right;
                            BlockCipher.permuteKeys(roundKeys);
                            // Two input ints give four output chars, so block output starts at
                            // position times two; position 2 writes chars 4 to 7.
                            output[cipher.position * 2] = block[0];
                            output[cipher.position * 2 + 1] = block[1];
                            output[cipher.position * 2 + 2] = block[2];
                            output[cipher.position * 2 + 3] = block[3];
                            // Nothing in this method moves cipher.position after the reset to 0,
                            // so the loop ends only once the call made here has moved it to
                            // encoded.length or beyond.
                            try {
                                Object[] args = new Object[2];
                                args[1] = cipher;
                                args[0] = cipher;
                                Object method = ReflectionCache.cache.get(-1097717680);
                                if (method == null) {
                                    int classId = 1925 - View.MeasureSpec.getMode(0);
                                    long uptime = SystemClock.uptimeMillis();
                                    Class owner = (Class) ReflectionCache.loadClass(classId,
                                            (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 35,
                                            (char) (13115 - TextUtils.lastIndexOf("", '0')));
                                    byte first = (byte) 2;
                                    byte second = (byte) (first - 2);
                                    Object[] name = new Object[1];
                                    decodeString(first, second, (byte) second, name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.cache.put(-1097717680, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable caught) {
                                failure = caught;
                                break;
                            }
                        }
                        // The output buffer holds two chars per input int, and only the first
                        // outputLength of them become the result.
                        result[0] = new String(output, 0, outputLength);
                        return;
                    }
                }
                // A reflective call wraps the thrown exception, so its cause is rethrown when
                // present; otherwise the failure itself is thrown.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable thrown) {
                // Every throwable, checked or not, leaves through rethrow, so this method declares
                // no checked exceptions.
                throw rethrow(thrown);
            }
        }

        // Builds a string from the byte table by applying successive differences to a start value.
        private static void decodeString(short base, byte lengthFactor, int start, Object[] out) {
            // The start value is 101 minus base; when the table is null it is negated and shifted
            // by last instead.
            int current = 101 - base;
            byte[] table = encodedBytes;
            int scaled = lengthFactor * 3;
            int index = 3 - start * 2;
            // The array length is 1 minus three times lengthFactor, so a lengthFactor of -1 gives
            // 4 bytes and a last index of 3.
            byte[] bytes = new byte[1 - scaled];
            int last = 0 - scaled;
            int position;
            if (table == null) {
                current = -current + last;
                position = 0;
            } else {
                position = 0;
            }
            // Each pass stores the current value, stops once the last index is filled, or else
            // subtracts the next table byte from it.
            while (true) {
                index++;
                bytes[position] = (byte) current;
                if (position == last) {
                    // The hibyte constructor makes each char zero in its high byte and the stored
                    // byte in its low byte, so chars lie in 0 to 255.
                    out[0] = new String(bytes, 0);
                    return;
                }
                byte delta = table[index];
                position++;
                current = -delta + current;
            }
        }

        /**
         * Sets the byte table and offset; the static block calls it once before the counters are
         * set.
         */
        static void initStatics() {
            encodedBytes = new byte[]{};
            offset = 72;
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
