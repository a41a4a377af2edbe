/*
 * Declares the callbacks a push provisioning flow reports through (busy state, completion,
 * activity result, token retrieval and request, status change) and a static helper that forwards
 * to three of them. Each forwarding helper first advances the shared callState and callCounter
 * values modulo 128. Then, when marker is null, it swaps in a default argument if the matching
 * mask bit is set and calls the flow. A non-null marker makes the helper build a message with
 * decryptArray and throw UnsupportedOperationException. decryptArray turns pairs of ints into text
 * through a sixteen-round block transform whose key words and round steps come from cached
 * reflected static methods.
 */
package com.pelvinex.android.vdca.app.weakref;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflection.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.wallet3.Refreshable;
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken;
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels;

import java.lang.reflect.Method;

/**
 * Callback interface for the provisioning flow
 */
public interface ProvisioningFlow {
    /**
     * setBusyWithDefaults forwards here, passing false instead of the caller's value when bit 1 of
     * its mask is set.
     */
    void setBusy(boolean busy);

    /**
     * Reached from startProvisioning; errorData arrives as null whenever that helper's mask has
     * bit 2 set.
     */
    void onProvisionComplete(com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode errorCode, HttpResult errorData, PushProvisioningModels.EventType provParams);

    void onActivityResult(int requestCode, Intent result, boolean success, boolean setDefaultRequested,
                          VPToken token, VPToken defaultToken, PushProvisioningModels.EventType provParams, String errorMessage);

    /**
     * Reached from retrieveToken, which nulls errorData under the same bit 2 rule.
     */
    void onTokenRetrieved(com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode error, HttpResult errorData);

    void onTokenRequested(com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode error, HttpResult errorData);


    void onStatusChanged(Refreshable refreshable);

    /**
     * Static forwarding helpers plus the text decoder they share; all state lives in static
     * fields, so every caller in the process reads and advances the same counters.
     */
    public static final class ProvisioningHelper {
        /**
         * Byte increments that decodeName adds one by one to build a method name; assigned by
         * initNameData from the static initializer.
         */
        private static byte[] nameBytes = null;
        private static int nameSeed = 0;
        /**
         * decodeState and decodeCounter are advanced inside decryptArray, each kept in 0 to 127 by
         * the modulo 128 steps.
         */
        private static int decodeState;
        private static int decodeCounter;
        /**
         * callState and callCounter are advanced by the three public helpers, again modulo 128,
         * with no synchronization between threads.
         */
        private static int callState;
        private static int callCounter;
        /**
         * Starting words for both the key and the subkey array in decryptArray; both are derived
         * from this one array, so their lengths match.
         */
        private static int[] keyWords;

        /**
         * With the initial callCounter of 1 and bit 2 set, next is 42 so callState becomes 42.
         * Counter then becomes 10 and callState 10. Because 10 is even, errorData is set to null
         * and onProvisionComplete receives the caller's errorCode and provParams with that null.
         */
        public static void startProvisioning(ProvisioningFlow flow, com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode errorCode, HttpResult errorData, PushProvisioningModels.EventType provParams, int mask, Object marker) {
            int ignored = 2 % 2;
            int counter = callCounter;
            int next = counter + 41;
            callState = next % 128;
            int parity = next % 2;
            // Only a null marker reaches the flow; mask bits matter only on this path.
            if (marker == null) {
                // Bit 2 selects the default for errorData; other bits of mask are ignored here.
                if ((mask & 2) != 0) {
                    counter += 9;
                    callState = counter % 128;
                    int branch = counter % 2;
                    errorData = null;
                    if (branch != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }
                flow.onProvisionComplete(errorCode, errorData, provParams);
                return;
            }
            // A non-null marker always ends in an exception: the message text comes from
            // decryptArray and is interned before being wrapped in UnsupportedOperationException.
            int[] encrypted = new int[0];
            int length = ImageFormat.getBitsPerPixel(0) + 98;
            Object[] result = new Object[1];
            decryptArray(encrypted, length, result);
            String message = ((String) result[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        /**
         * The parity check comes before the marker test. With the initial callState of 0 the sum
         * is 67, which is odd, so callCounter becomes 67 and the call continues. An even sum
         * throws a NullPointerException without touching the flow.
         */
        public static void setBusyWithDefaults(ProvisioningFlow flow, boolean busy, int mask, Object marker) {
            int ignored = 2 % 2;
            int state = callState + 67;
            callCounter = state % 128;
            if (state % 2 == 0) {
                throw null;
            }
            if (marker == null) {
                boolean value = busy;
                // Bit 1 of mask forces busy to false, so setBusyWithDefaults(flow, true, 1, null)
                // reports false.
                if ((mask & 1) != 0) {
                    value = false;
                }
                flow.setBusy(value);
                // After the flow call the counters move again; with callCounter 67 the sum is 184,
                // callState becomes 56 and the even sum lets the method return normally.
                int next = callCounter + 117;
                callState = next % 128;
                if (next % 2 != 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return;
            }
            // Same rejection of a non-null marker as in startProvisioning; only the resultLength
            // expression differs.
            int[] encrypted = new int[0];
            float minVolume = AudioTrack.getMinVolume();
            int length = 101 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            Object[] result = new Object[1];
            decryptArray(encrypted, length, result);
            String message = ((String) result[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        /**
         * Forwards to onTokenRetrieved. With the initial callCounter of 1, next is 32 (even), so
         * the call proceeds. With bit 2 set, counter becomes 96, also even, so errorData is nulled
         * before the flow sees it.
         */
        public static void retrieveToken(ProvisioningFlow flow, com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode errorCode, HttpResult errorData, int mask, Object marker) {
            int ignored = 2 % 2;
            int counter = callCounter;
            int next = counter + 31;
            callState = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            if (marker == null) {
                if ((mask & 2) != 0) {
                    counter += 95;
                    callState = counter % 128;
                    if (counter % 2 != 0) {
                        throw null;
                    }
                    errorData = null;
                }
                flow.onTokenRetrieved(errorCode, errorData);
                return;
            }
            // A non-null marker is rejected the same way as in the other helpers.
            int[] encrypted = new int[0];
            int length = TextUtils.indexOf("", "", 0, 0) + 103;
            Object[] result = new Object[1];
            decryptArray(encrypted, length, result);
            String message = ((String) result[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        /**
         * Decrypts the given block data with the key in keyWords and stores the text in out[0].
         */
        private static void decryptArray(int[] encrypted, int resultLength, Object[] out) {
            // Empty input returns at once without reading keyWords, touching the reflected methods
            // or applying resultLength.
            if (encrypted.length == 0) { out[0] = ""; return; }
            // Every failure below, whether captured as failure or thrown directly, is caught at
            // the end and rethrown unchecked through rethrow.
            try {
                int ignored = 2 % 2;
                BlockCipher cipher = new BlockCipher();
                // block holds one unit as four 16-bit chars; chars gets two chars per input int,
                // so encrypted.length * 2 covers every output unit.
                char[] block = new char[4];
                char[] chars = new char[encrypted.length * 2];
                int[] key = keyWords;
                Throwable failure;
                // Any reflective failure leaves this labelled block early with failure set,
                // skipping straight to the cause unwrapping after it.
                decode: {
                    // Each key word is replaced by the int result of a cached static method taking
                    // one int, giving decodedKey of the same length.
                    if (key != null) {
                        int keyLength = key.length;
                        int[] decodedKey = new int[keyLength];
                        int index = 0;
                        while (index < keyLength) {
                            int state = decodeCounter + 107;
                            decodeState = state % 128;
                            // Both branches call the same cached method with the same word; only
                            // the class lookup arguments differ, and whichever branch misses the
                            // cache first fills it for the rest.
                            if (state % 2 != 0) {
                                int word = key[index];
                                int value;
                                try {
                                    Object[] args = {word};
                                    // The method is resolved only on a cache miss under this key
                                    // and then reused for every later word and call.
                                    Object method = ReflectionCache.methodCache.get(1145060368);
                                    if (method == null) {
                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        // The class comes from ReflectionCache.loadClass with
                                        // arguments built from platform readings plus constants,
                                        // and the method name comes from decodeName.
                                        Class loaderClass = (Class) ReflectionCache.loadClass((elapsedRealtimeNanos < 0L
                                                ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 864,
                                                (ViewConfiguration.getJumpTapTimeout() >> 16) + 35,
                                                (char) (View.MeasureSpec.getMode(0) + 43571));
                                        byte seed = (byte) 0;
                                        byte offset = (byte) seed;
                                        Object[] name = new Object[1];
                                        decodeName(seed, offset, (byte) offset, name);
                                        method = loaderClass.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(1145060368, method);
                                    }
                                    // A null receiver makes this a static call; the returned
                                    // object must unbox to an Integer or the cast fails into the
                                    // catch.
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable ex) {
                                    failure = ex;
                                    break decode;
                                }
                                decodedKey[index] = value;
                                continue;
                            }
                            int word = key[index];
                            int value;
                            try {
                                Object[] args = {word};
                                Object method = ReflectionCache.methodCache.get(1145060368);
                                if (method == null) {
                                    int classIndex = 865 - TextUtils.getTrimmedLength("");
                                    int classLength = TextUtils.indexOf("", "", 0, 0) + 35;
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    Class loaderClass = (Class) ReflectionCache.loadClass(classIndex, classLength,
                                            (char) ((packedPositionForGroup < 0L ? -1
                                            : packedPositionForGroup == 0L ? 0 : 1) + 43571));
                                    byte seed = (byte) 0;
                                    byte offset = (byte) seed;
                                    Object[] name = new Object[1];
                                    decodeName(seed, offset, (byte) offset, name);
                                    method = loaderClass.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(1145060368, method);
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable ex) {
                                failure = ex;
                                break decode;
                            }
                            decodedKey[index] = value;
                            index++;
                        }
                        int state = decodeState + 87;
                        decodeCounter = state % 128;
                        int parity = state % 2;
                        key = decodedKey;
                    }
                    // subkeys is sized from the key, then filled from source, which is keyWords
                    // passed through the same reflected method.
                    int keyLength = key.length;
                    int[] subkeys = new int[keyLength];
                    int[] source = keyWords;
                    if (source != null) {
                        int sourceLength = source.length;
                        int[] decodedSource = new int[sourceLength];
                        // Each source word goes through the same cached one-int method, and
                        // decodedSource keeps its length.
                        for (int index = 0; index < sourceLength; index++) {
                            int state = decodeState + 97;
                            decodeCounter = state % 128;
                            int parity = state % 2;
                            int word = source[index];
                            int value;
                            try {
                                Object[] args = {word};
                                Object method = ReflectionCache.methodCache.get(1145060368);
                                if (method == null) {
                                    int classIndex = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 865;
                                    int classLength = (android.os.Process.myPid() >> 22) + 35;
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class loaderClass = (Class) ReflectionCache.loadClass(classIndex, classLength,
                                            (char) (43572
                                            - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)));
                                    byte seed = (byte) 0;
                                    byte offset = (byte) seed;
                                    Object[] name = new Object[1];
                                    decodeName(seed, offset, (byte) offset, name);
                                    method = loaderClass.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(1145060368, method);
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable ex) {
                                failure = ex;
                                break decode;
                            }
                            decodedSource[index] = value;
                        }
                        source = decodedSource;
                    }
                    // The copy reads keyLength words from source; both come from keyWords, so
                    // source is not shorter than subkeys.
                    System.arraycopy(source, 0, subkeys, 0, keyLength);
                    // cipher.index is the position of the next pair of input ints. This loop
                    // changes it only, if at all, through the reflected call at the end of each
                    // block. So the loop ends when that call moves it to encrypted.length or
                    // beyond, or throws.
                    cipher.index = 0;
                    blocks: while (true) {
                        if (cipher.index < encrypted.length) {
                            int state = decodeState + 31;
                            decodeCounter = state % 128;
                            int parity = state % 2;
                            // Each input int splits into its high and low 16 bits; the char cast
                            // drops the sign bits the signed shift brings in, so 0x12345678 gives
                            // 0x1234 and 0x5678.
                            block[0] = (char) (encrypted[cipher.index] >> 16);
                            block[1] = (char) encrypted[cipher.index];
                            // encrypted must hold a second int after cipher.index; a missing one
                            // throws ArrayIndexOutOfBoundsException, which the outer catch
                            // rethrows.
                            block[2] = (char) (encrypted[cipher.index + 1] >> 16);
                            block[3] = (char) encrypted[cipher.index + 1];
                            // Recombining the halves gives back the two input ints: (0x1234 << 16)
                            // + 0x5678 is 0x12345678.
                            cipher.left = (block[0] << 16) + block[1];
                            cipher.right = (block[2] << 16) + block[3];
                            // subkeys goes through BlockCipher.expandKey before the rounds and
                            // again after each block; the rounds read indexes 0 to 17, so it needs
                            // at least 18 words.
                            BlockCipher.expandKey(subkeys);
                            // Each of the sixteen rounds has the same shape. It XORs left with the
                            // round subkey and runs it through BlockCipher.transform. It then
                            // feeds that word and the cipher to the reflected round method, moving
                            // right into left and the result into right.
                            for (int round = 0; round < 16; round++) {
                                cipher.left ^= subkeys[round];
                                int mixed = BlockCipher.transform(cipher.left);
                                int next;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = cipher;
                                    args[2] = cipher;
                                    args[1] = mixed;
                                    args[0] = cipher;
                                    // The round method takes (Object, int, Object, Object) and
                                    // gets cipher in three places plus the transformed word; it is
                                    // resolved on a miss under its own cache key and must return
                                    // an Integer.
                                    Object method = ReflectionCache.methodCache.get(-416496421);
                                    if (method == null) {
                                        Class roundClass = (Class) ReflectionCache.loadClass(1535
                                                - View.MeasureSpec.makeMeasureSpec(0, 0),
                                                (ViewConfiguration.getScrollDefaultDelay() >> 16) + 35,
                                                (char) (android.os.Process.getGidForName("") + 1));
                                        byte seed = (byte) 0;
                                        byte offset = (byte) seed;
                                        Object[] name = new Object[1];
                                        // The third seed differs per method (offset, offset + 1,
                                        // offset + 2), so each reflected call gets a different
                                        // name from decodeName.
                                        decodeName(seed, offset, (byte) (offset + 1), name);
                                        method = roundClass.getMethod((String) name[0], Object.class, int.class,
                                                Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-416496421, method);
                                    }
                                    next = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable ex) {
                                    failure = ex;
                                    break blocks;
                                }
                                cipher.left = cipher.right;
                                cipher.right = next;
                            }
                            // After the last round the halves are swapped back and whitened, right
                            // with subkeys[16] and left with subkeys[17], before being split into
                            // chars.
                            int swap = cipher.left;
                            cipher.left = cipher.right;
                            cipher.right = swap;
                            cipher.right ^= subkeys[16];
                            cipher.left ^= subkeys[17];
                            int finalLeft = cipher.left;
                            int finalRight = cipher.right;
                            // The unsigned shift keeps only the top 16 bits for the high char; the
                            // cast takes the low 16 bits for the second.
                            block[0] = (char) (cipher.left >>> 16);
                            block[1] = (char) cipher.left;
                            block[2] = (char) (cipher.right >>> 16);
                            block[3] = (char) cipher.right;
                            BlockCipher.expandKey(subkeys);
                            // For a block starting at cipher.index i, output lands in chars 2i to
                            // 2i + 3.
                            chars[cipher.index * 2] = block[0];
                            chars[(cipher.index * 2) + 1] = block[1];
                            chars[(cipher.index * 2) + 2] = block[2];
                            chars[(cipher.index * 2) + 3] = block[3];
                            try {
                                Object[] args = new Object[2];
                                args[1] = cipher;
                                args[0] = cipher;
                                // The final reflected step takes the cipher twice and its result
                                // is ignored; continue then re-tests cipher.index for the next
                                // block.
                                Object method = ReflectionCache.methodCache.get(-1097717680);
                                if (method == null) {
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    Class advanceClass = (Class) ReflectionCache.loadClass((packedPositionForChild < 0L ? -1
                                            : packedPositionForChild == 0L ? 0 : 1) + 1926,
                                            35 - TextUtils.lastIndexOf("", '0', 0, 0),
                                            (char) (13116 - (android.os.Process.myTid() >> 22)));
                                    byte seed = (byte) 0;
                                    byte offset = (byte) seed;
                                    Object[] name = new Object[1];
                                    decodeName(seed, offset, (byte) (offset + 2), name);
                                    method = advanceClass.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1097717680, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable ex) {
                                failure = ex;
                                break;
                            }
                        }
                        // When cipher.index has reached the end, only the first resultLength chars
                        // become the text; a resultLength larger than chars throws, and that error
                        // also leaves through the outer catch.
                        out[0] = new String(chars, 0, resultLength);
                        return;
                    }
                }
                // Reflected calls wrap their own errors, so the cause is thrown when there is one,
                // otherwise the captured failure itself.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable thrown) {
                // rethrow lets any Throwable, checked or not, escape a method that declares none.
                throw rethrow(thrown);
            }
        }

        /**
         * Builds the name of a reflected method from nameBytes and stores it in out[0].
         */
        private static void decodeName(short lengthSeed, byte offsetSeed, short valueSeed, Object[] out) {
            // Builds bytes from a start value and running sums: the first byte is 101 - valueSeed,
            // and each later byte adds the next nameBytes entry, starting at index 4 - 3 *
            // offsetSeed.
            int value = 101 - valueSeed;
            byte[] source = nameBytes;
            int position = 3 - offsetSeed * 3;
            // The result is 1 - 4 * lengthSeed bytes long, so lengthSeed must be 0 or negative;
            // with 0, exactly one byte is written and nameBytes is never read.
            int scaled = lengthSeed * 4;
            byte[] bytes = new byte[1 - scaled];
            int last = 0 - scaled;
            int index;
            // With no nameBytes array the start value is shifted by last; that is 0 when
            // lengthSeed is 0, the only case where no entry is read.
            if (source == null) {
                value = last + value;
                index = 0;
            } else {
                index = 0;
            }
            while (true) {
                bytes[index] = (byte) value;
                int nextIndex = index + 1;
                position++;
                if (index == last) {
                    // String(byte[], int hibyte) puts hibyte in the top byte of each char and the
                    // byte's unsigned value below it, so with hibyte 0 each byte becomes one char
                    // from 0 to 255.
                    out[0] = new String(bytes, 0);
                    return;
                }
                value += source[position];
                index = nextIndex;
            }
        }

        /**
         * Runs from the static initializer, so nameBytes is assigned before decodeName can run.
         */
        static void initNameData() {
            nameBytes = new byte[]{};
            nameSeed = 35;
        }

        /**
         * The unchecked cast to T is erased, so the original Throwable is thrown as is; the
         * RuntimeException return type lets callers write throw rethrow(...).
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            // Fields are set here before any helper runs; the worked numbers above start from
            // decodeState 0, decodeCounter 1, callState 0 and callCounter 1.
            initNameData();
            decodeState = 0;
            decodeCounter = 1;
            callState = 0;
            callCounter = 1;
            keyWords = new int[]{};
        }
    }

}
