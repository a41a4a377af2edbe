/*
 * Declares a callback that receives HTTP results and card profiles, plus a nested static helper
 * that gives onRequest a default-argument entry point and rebuilds message text from stored key
 * fields. onRequestDefault either forwards to onRequest or, for a non-null marker object, asks
 * decode for a message and throws it as an UnsupportedOperationException. decode looks up helper
 * methods by reflection, caches them in ReflectionCache.cache under fixed integer keys, and
 * assembles characters into a StringBuilder; methodName produces the names handed to getMethod.
 * All decoder state lives in static fields set by the static initializer, which must call init
 * before the rest.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.card2.CardProfile;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharSlot;

import java.lang.reflect.Method;

public interface RequestListener {

    /**
     * Called by StringDecoder.onRequestDefault with either the caller's result or null, depending
     * on bit 0 of the mask.
     */
    void onRequest(HttpResult result);

    void onEvent(CardProfile profile);

    /**
     * Holds only static members; its counters and keys are class-wide and every call reads and
     * updates them without locking.
     */
    final class StringDecoder {
        /**
         * Source of the byte deltas methodName subtracts when it builds names longer than one
         * character; init sets it to an empty array.
         */
        private static byte[] nameBytes = null;

        private static int nameSeed = 0;

        /**
         * Table of 16-bit values that decode walks backwards when encodedBytes is null.
         */
        private static short[] encodedShorts;

        /**
         * decodeFlow and decodeFlowNext are counters that decode advances by fixed steps and keeps
         * within 0..127 with % 128; most parities taken from them are discarded, but the one
         * before the byte-mapping loop decides whether mapping starts at index 0 or 1.
         */
        private static int decodeFlow;

        private static int decodeFlowNext;

        /**
         * Counters for onRequestDefault, advanced the same way and wrapped into 0..127.
         */
        private static int defaultFlow;

        private static int defaultFlowNext;

        /**
         * indexKey, lengthKey and charKey are fixed ints; decode XORs indexKey and lengthKey with
         * a 64-bit constant and casts to int, and passes lengthKey and charKey to reflected
         * helpers.
         */
        private static int indexKey;

        private static int lengthKey;

        private static int charKey;

        /**
         * Byte table; while it is non-null, decode reads it instead of encodedShorts.
         */
        private static byte[] encodedBytes;

        static {
            // init must run first because it fills nameBytes and nameSeed, which methodName reads
            // during reflective lookups.
            init();
            decodeFlow = 0;
            decodeFlowNext = 1;
            defaultFlow = 0;
            defaultFlowNext = 1;
            indexKey = -1725730756;
            lengthKey = -1353588838;
            charKey = 84586431;
            encodedBytes = new byte[]{};
        }

        // Applies the default argument (bit 0 of the mask clears the result) before calling onRequest.
        public static void onRequestDefault(RequestListener requestlistener, HttpResult httpresult, int i, Object obj)
        {
            int unused = 2 % 2;
            // Advances the shared counter by 93 and wraps it into 0..127; the parity is computed
            // but not used.
            int next = defaultFlow + 93;
            int flow = next % 128;
            defaultFlowNext = flow;
            int parity = next % 2;
            // A null marker means a normal call: bit 0 of i selects the default, which replaces
            // httpresult with null. Example: i = 3 has bit 0 set, so onRequest(null) runs; i = 2
            // forwards httpresult unchanged.
            if(obj == null)
            {
                if ((i & 1) != 0) {
                    flow += 87;
                    defaultFlow = flow % 128;
                    int flowParity = flow % 2;
                    httpresult = null;
                }
                requestlistener.onRequest(httpresult);
                return;
            }
            // Any non-null marker is rejected; these platform calls produce the decode parameters,
            // and the decoded text becomes the exception message.
            int lengthSeed = (ViewConfiguration.getEdgeSlop() >> 16) + 59;
            byte xorKey = (byte) (TextUtils.indexOf("", '0') - 58);
            int charSeed = View.MeasureSpec.getMode(0) + 1436848151;
            short addKey = (short) (View.resolveSizeAndState(0, 0, 0) + 20);
            int offset = TextUtils.indexOf("", '0', 0, 0) - 913485758;
            Object aobj[] = new Object[1];
            StringDecoder.decode(lengthSeed, xorKey, charSeed, addKey, offset, aobj);
            // intern() returns the pooled canonical instance of the decoded text.
            String message = ((String) aobj[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        // Decodes an obfuscated string into out[0].
        private static void decode(int lengthSeed, byte xorKey, int charSeed, short addKey, int offset, Object[] out) {
            try {
                int unused = 2 % 2;
                CharSlot slot = new CharSlot();
                StringBuilder builder = new StringBuilder();
                // A reflected static (int, int) method turns lengthSeed and lengthKey into the
                // output length; the Method is cached under 846770629, so later calls skip class
                // loading and lookup.
                int lengthKeyValue = lengthKey;
                Throwable failure;
                decoding: {
                    int length;
                    try {
                        Object[] args = new Object[2];
                        args[1] = lengthKeyValue;
                        args[0] = lengthSeed;
                        Object method = ReflectionCache.cache.get(846770629);
                        if (method == null) {
                            float minVolume = AudioTrack.getMinVolume();
                            Class type = (Class) ReflectionCache.loadClass(935
                                    - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                    android.os.Process.getGidForName("") + 36, (char) KeyEvent.normalizeMetaState(0));
                            byte nameStart = (byte) 0;
                            byte nameCount = (byte) nameStart;
                            Object[] name = new Object[1];
                            // With nameCount 0, methodName returns a one-character name that
                            // depends only on its seed argument.
                            methodName(nameStart, nameCount, (byte) (nameCount + 1), name);
                            method = type.getMethod((String) name[0], int.class, int.class);
                            ReflectionCache.cache.put(846770629, method);
                        }
                        length = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decoding;
                    }
                    int useBytes;
                    // A length of -1 means the length must be read from the encoded tables
                    // instead, so useBytes switches to that path.
                    if (length == -1) {
                        useBytes = 1;
                    } else {
                        useBytes = 0;
                    }
                    if (useBytes != 0) {
                        // When a byte table exists, each byte is mapped through another cached
                        // reflected (int) method into a fresh copy; if mapping starts at index 1,
                        // copy[0] stays zero.
                        byte[] bytes = encodedBytes;
                        if (bytes != null) {
                            int next = decodeFlowNext + 93;
                            decodeFlow = next % 128;
                            int count;
                            byte[] copy;
                            int index;
                            if (next % 2 != 0) {
                                count = bytes.length;
                                copy = new byte[count];
                                index = 1;
                            } else {
                                count = bytes.length;
                                copy = new byte[count];
                                index = 0;
                            }
                            for (; index < count; index++) {
                                byte value = bytes[index];
                                byte mapped;
                                try {
                                    Object[] args = {(int) value};
                                    Object method = ReflectionCache.cache.get(-1246920362);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.loadClass(935
                                                - TextUtils.getOffsetAfter("", 0),
                                                35 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                                (char) TextUtils.getCapsMode("", 0, 0));
                                        byte nameStart = (byte) 0;
                                        byte nameCount = (byte) nameStart;
                                        Object[] name = new Object[1];
                                        methodName(nameStart, nameCount, (byte) nameCount, name);
                                        method = type.getMethod((String) name[0], int.class);
                                        ReflectionCache.cache.put(-1246920362, method);
                                    }
                                    mapped = (Byte) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                copy[index] = mapped;
                            }
                            bytes = copy;
                        }
                        // The length then comes from the table byte at a reflected index,
                        // XOR-decoded and offset by lengthKey; without a byte table it is read
                        // from encodedShorts at offset plus the decoded indexKey.
                        if (bytes != null) {
                            byte[] source = encodedBytes;
                            int indexKeyValue = indexKey;
                            int index;
                            try {
                                Object[] args = new Object[2];
                                args[1] = indexKeyValue;
                                args[0] = offset;
                                Object method = ReflectionCache.cache.get(846770629);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(935 - Color.alpha(0),
                                            (ViewConfiguration.getLongPressTimeout() >> 16) + 35,
                                            (char) ExpandableListView.getPackedPositionType(0L));
                                    byte nameStart = (byte) 0;
                                    byte nameCount = (byte) nameStart;
                                    Object[] name = new Object[1];
                                    methodName(nameStart, nameCount, (byte) (nameCount + 1), name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.cache.put(846770629, method);
                                }
                                index = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                            // The outer byte cast wraps the sum into -128..127, so for example 100
                            // + 50 = 150 becomes -106 and the length > 0 check yields an empty
                            // string.
                            length = (byte) ((byte) (int) (source[index] ^ 0xc96f82edaf51df83L)
                                    + (int) (lengthKey ^ 0xc96f82edaf51df83L));
                        } else {
                            length = (short) ((short) (int) (encodedShorts[offset + (int) (indexKey ^ 0xc96f82edaf51df83L)]
                                    ^ 0xc96f82edaf51df83L) + (int) (lengthKey ^ 0xc96f82edaf51df83L));
                        }
                    }
                    // A length of zero or less skips all character work and returns an empty
                    // string.
                    if (length > 0) {
                        // start is where this string's run ends; characters are read from there
                        // back toward offset through slot.size--, and the byte path starts one
                        // element further on.
                        int start = offset + length - 2 + (int) (indexKey ^ 0xc96f82edaf51df83L);
                        int extra;
                        if (useBytes != 0) {
                            int next = decodeFlow + 119;
                            decodeFlowNext = next % 128;
                            int parity = next % 2;
                            extra = 1;
                        } else {
                            extra = 0;
                        }
                        slot.size = start + extra;
                        // A cached four-argument helper receives the slot, charSeed, charKey and
                        // builder; its returned StringBuilder gets slot.second as the first
                        // character, which then becomes the running previous character.
                        int charKeyValue = charKey;
                        Object appended;
                        try {
                            Object[] args = new Object[4];
                            args[3] = builder;
                            args[2] = charKeyValue;
                            args[1] = charSeed;
                            args[0] = slot;
                            Object method = ReflectionCache.cache.get(-219123484);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass(277 - (android.os.Process.myTid() >> 22),
                                        35 - TextUtils.indexOf("", "", 0),
                                        (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16)))
                                        .getMethod("", Object.class, int.class, int.class, Object.class);
                                ReflectionCache.cache.put(-219123484, method);
                            }
                            appended = ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        ((StringBuilder) appended).append(slot.second);
                        slot.first = slot.second;
                        // Each byte is XORed with the 64-bit constant into a fresh copy, but the
                        // copy only sets useBytesNow; the loop below reads encodedBytes directly
                        // and XORs each element itself.
                        byte[] bytes = encodedBytes;
                        if (bytes != null) {
                            int count = bytes.length;
                            byte[] copy = new byte[count];
                            int next = decodeFlowNext + 107;
                            decodeFlow = next % 128;
                            int parity = next % 2;
                            for (int index = 0; index < count; index++) {
                                copy[index] = (byte) (int) (bytes[index] ^ 0xc96f82edaf51df83L);
                            }
                            int after = decodeFlowNext + 21;
                            decodeFlow = after % 128;
                            int afterParity = after % 2;
                            bytes = copy;
                        }
                        int useBytesNow;
                        if (bytes != null) {
                            int next = decodeFlow + 111;
                            decodeFlowNext = next % 128;
                            int parity = next % 2;
                            useBytesNow = 1;
                        } else {
                            useBytesNow = 0;
                        }
                        // Characters 2..length are chained: each equals the previous character
                        // plus ((element + addKey) ^ xorKey), with element + addKey cast to 8 or
                        // 16 bits first. Example: previous 65, element + addKey = 3, xorKey = 1
                        // gives 3 ^ 1 = 2, so the next char is 67.
                        slot.count = 1;
                        while (slot.count < length) {
                            int next = decodeFlow + 101;
                            decodeFlowNext = next % 128;
                            byte value;
                            short shortValue;
                            if (next % 2 == 0) {
                                int trap = 49 / 0;
                                if (useBytesNow == 0) {
                                    shortValue = (short) (int) (encodedShorts[slot.size--] ^ 0xc96f82edaf51df83L);
                                    slot.second = (char) (slot.first + ((short) (shortValue + addKey) ^ xorKey));
                                } else {
                                    value = (byte) (int) (encodedBytes[slot.size--] ^ 0xc96f82edaf51df83L);
                                    slot.second = (char) (slot.first + ((byte) (value + addKey) ^ xorKey));
                                }
                            } else if (useBytesNow == 0) {
                                shortValue = (short) (int) (encodedShorts[slot.size--] ^ 0xc96f82edaf51df83L);
                                slot.second = (char) (slot.first + ((short) (shortValue + addKey) ^ xorKey));
                            } else {
                                value = (byte) (int) (encodedBytes[slot.size--] ^ 0xc96f82edaf51df83L);
                                slot.second = (char) (slot.first + ((byte) (value + addKey) ^ xorKey));
                            }
                            builder.append(slot.second);
                            slot.first = slot.second;
                            slot.count++;
                        }
                    }
                    // Reached only after every reflected call succeeded; the text is handed back
                    // through out[0] rather than a return value.
                    out[0] = builder.toString();
                    return;
                }
                // Reflected calls wrap a helper's exception in InvocationTargetException, so its
                // cause is rethrown to surface the helper's own error; a throwable without a cause
                // is rethrown as it is.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable undeclared) {
                // rethrow lets checked throwables leave this method without a throws clause.
                throw rethrow(undeclared);
            }
        }

        // Builds a reflected method name from nameBytes.
        private static void methodName(short start, int count, short seed, Object[] out)
        {
            // Builds count * 3 + 1 bytes: the first is seed * 54 + 68 truncated to a byte, and
            // each following byte subtracts the next nameBytes entry, starting at position 4 -
            // start * 3. With count 0, as every caller here passes, the loop stops after the first
            // byte and never reads nameBytes.
            int position = 4 - start * 3;
            int value = seed * 54 + 68;
            byte[] source = nameBytes;
            int last = count * 3;
            byte[] result = new byte[last + 1];
            int index;
            // With no nameBytes, the first value is lowered by the start position and the read
            // position moves on by one.
            if (source == null) {
                int skip = position;
                skip++;
                index = 0;
                value = -position + value;
                position = skip;
            } else {
                index = 0;
            }
            while (true) {
                result[index] = (byte) value;
                if (index == last) {
                    // The hibyte-0 String constructor widens each byte to a char with a zero high
                    // byte, so bytes above 127 become 0x80..0xFF rather than being sign-extended.
                    out[0] = new String(result, 0);
                    return;
                }
                byte delta = source[position];
                index++;
                position++;
                value = -delta + value;
            }
        }

        /**
         * Called first by the static initializer; sets the name source and its seed.
         */
        static void init() {
            nameBytes = new byte[]{};
            nameSeed = 237;
        }

        /**
         * The cast to T is erased at run time, so the original throwable, checked or not,
         * propagates unchanged; the RuntimeException return type only lets callers write throw
         * rethrow(...).
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
