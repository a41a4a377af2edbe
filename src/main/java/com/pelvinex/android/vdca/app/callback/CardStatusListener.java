/*
 * Defines the outcomes of a card-status request: a CardStatus with a retry flag, or an HttpResult
 * on failure. The nested TextDecoder's throwUnsupported forwards a failure to the listener when no
 * marker is given; otherwise it derives six decoding arguments from platform calls and throws an
 * exception carrying the text that decodeText builds. decodeText first gets a length from a
 * reflected (int, int) method. When that method returns -1, it reads the length from encodedData,
 * or from encodedShorts when encodedData is null. It then emits that many chars, each from the
 * previous char plus a transformed encoded value, into a StringBuilder. Every reflected method is
 * cached in ReflectionCache.methodCache under an integer key, and its name is built by
 * buildKeyString from encodedBytes, which the static initializer fills.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.rest.model.cardbalance.CardStatus;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharSlot;

import java.lang.reflect.Method;

/**
 * Implemented by callers of a card-status request; isRetry is delivered together with the status.
 */
public interface CardStatusListener {

    public void onCardStatus(CardStatus cardStatus, boolean isRetry);

    public void onFailure(HttpResult error);

    /**
     * Default-argument helper for {@link CardStatusListener#onFailure} and the text decoding it relies on.
     */
    public final class TextDecoder {
        /**
         * Byte table that buildKeyString walks to build reflected method names.
         */
        private static byte[] encodedBytes = null;
        private static int encodedOffset = 0;
        /**
         * Read in place of encodedData, for both the length and the chars, when encodedData is
         * null.
         */
        private static short[] encodedShorts;
        /**
         * This and the next three counters are reassigned as (other counter + constant) % 128, so
         * they stay within 0 to 127 for non-negative sums.
         */
        private static int decodeCounter = 0;
        private static int decodeToggle = 1;
        private static int callCounter = 0;
        private static int callToggle = 1;
        /**
         * After XOR with a fixed constant, this is added to startIndex to locate data; it is also
         * passed raw as the second argument when looking up the length index.
         */
        private static int baseOffset = -1431348922;
        /**
         * Second argument of the first length lookup, and mixed into lengths read from encoded
         * data.
         */
        private static int lengthKey = -1353588859;
        /**
         * Passed to the reflected method that produces the first char.
         */
        private static int mixKey = 443888237;
        /**
         * Encoded byte source: its presence chooses the byte path over encodedShorts, and the char
         * loop reads it at slot.index.
         */
        private static byte[] encodedData = new byte[]{};

        static {
            // Runs once at class load, so buildKeyString has its table before any decode.
            initEncodedBytes();
        }

        /**
         * Calls {@link CardStatusListener#onFailure}, passing null when bit 0 of the mask is set;
         * a non-null marker is rejected.
         */
        public static void throwUnsupported(CardStatusListener listener, HttpResult result,
                                            int mask, Object marker) {
            int unused = 2 % 2;
            int next = callCounter + 73;
            int toggle = next % 128;
            callToggle = toggle;
            if (next % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            // With a null marker the listener is called directly, with null in place of the result
            // when bit 0 of mask is set; mask 1 sends null, mask 2 sends the result.
            if (marker == null) {
                if ((mask & 1) != 0) {
                    toggle += 57;
                    callCounter = toggle % 128;
                    int parity = toggle % 2;
                    result = null;
                }
                listener.onFailure(result);
                int after = callToggle + 37;
                callCounter = after % 128;
                int afterParity = after % 2;
                return;
            }
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            // The comparison yields -1, 0 or 1, so lengthSeed is -7, -6 or -5 depending on the
            // sign of the packed position.
            int lengthSeed = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) - 6;
            byte xorMask = (byte) Color.green(0);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            // firstCharKey is 1255871078 minus the sign of the scroll friction, so it is
            // 1255871077 for any positive friction.
            int firstCharKey = 1255871078 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
            short shift = (short) TextUtils.indexOf("", "", 0);
            int startIndex = TextUtils.getOffsetAfter("", 0) - 100566725;
            Object[] out = new Object[1];
            decodeText(lengthSeed, xorMask, firstCharKey, shift, startIndex, out);
            // The message is interned, so equal decoded texts share one pooled instance.
            String message = ((String) out[0]).intern();
            // Any non-null marker ends here without notifying the listener.
            throw new UnsupportedOperationException(message);
        }

        /**
         * Writes the decoded text to out[0], which is an empty string whenever the derived length
         * is zero or negative. Reflective failures leave through the labelled block and are
         * rethrown unchecked, unwrapped to their cause when there is one.
         */
        private static void decodeText(int lengthSeed, byte xorMask, int firstCharKey, short shift, int startIndex,
                                       Object[] out) {
            try {
                int unused = 2 % 2;
                // The slot carries index, count, current and previous char between this loop and
                // the reflected first-char method.
                CharSlot slot = new CharSlot();
                StringBuilder builder = new StringBuilder();
                int lengthKeyValue = lengthKey;
                Throwable failure;
                decoding: {
                    int length;
                    try {
                        Object[] args = new Object[2];
                        args[1] = lengthKeyValue;
                        args[0] = lengthSeed;
                        // The same key, 846770629, caches the (int, int) method used for both the
                        // length and the data index, so whichever lookup runs first serves the
                        // other two.
                        Object method = ReflectionCache.methodCache.get(846770629);
                        if (method == null) {
                            long uptime = SystemClock.uptimeMillis();
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class owner = (Class) ReflectionCache.resolveClass((uptime < 0L ? -1
                                    : uptime == 0L ? 0 : 1) + 934,
                                    36 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
                                    (char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1));
                            byte first = (byte) 0;
                            byte second = (byte) (first - 1);
                            Object[] name = new Object[1];
                            buildKeyString(first, second, (byte) (second + 1), name);
                            // The resolved method takes two ints and returns an Integer, used here
                            // as the length.
                            method = owner.getMethod((String) name[0], int.class, int.class);
                            ReflectionCache.methodCache.put(846770629, method);
                        }
                        length = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        // Breaking the label skips the normal return and goes to the unwrapping
                        // code after the block.
                        break decoding;
                    }
                    int fromData;
                    // -1 selects reading the length from encoded data; fromData is also added to
                    // the starting slot.index later, shifting it by one.
                    if (length == -1) {
                        int step = decodeCounter + 67;
                        decodeToggle = step % 128;
                        int parity = step % 2;
                        fromData = 1;
                    } else {
                        fromData = 0;
                    }
                    // A length of -1 means the real length is stored in the encoded data.
                    if (fromData != 0) {
                        int step = decodeToggle + 9;
                        decodeCounter = step % 128;
                        if (step % 2 != 0) {
                            ((Object) null).hashCode();
                            throw null;
                        }
                        // Each byte of encodedData passes through a reflected int-to-Byte method
                        // cached under -1246920362; the decoded copy then takes the place of data
                        // for the null test below.
                        byte[] data = encodedData;
                        if (data != null) {
                            int dataLength = data.length;
                            byte[] decoded = new byte[dataLength];
                            for (int i = 0; i < dataLength; i++) {
                                byte raw = data[i];
                                byte decodedByte;
                                try {
                                    Object[] args = {(int) raw};
                                    Object method = ReflectionCache.methodCache.get(-1246920362);
                                    if (method == null) {
                                        int classId = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 935;
                                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        Class owner = (Class) ReflectionCache.resolveClass(classId,
                                                (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 35,
                                                (char) Gravity.getAbsoluteGravity(0, 0));
                                        byte first = (byte) 1;
                                        byte second = (byte) -first;
                                        Object[] name = new Object[1];
                                        buildKeyString(first, second, (byte) (second + 1), name);
                                        method = owner.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(-1246920362, method);
                                    }
                                    decodedByte = (Byte) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                decoded[i] = decodedByte;
                            }
                            data = decoded;
                        }
                        if (data != null) {
                            int branch = decodeCounter + 61;
                            decodeToggle = branch % 128;
                            int value;
                            // Both branches read encodedData at an index returned by the shared
                            // (int, int) method given startIndex and baseOffset; they differ only
                            // in how lengthKey is combined with the masked byte.
                            if (branch % 2 == 0) {
                                byte[] source = encodedData;
                                int offset = baseOffset;
                                int index;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = offset;
                                    args[0] = startIndex;
                                    Object method = ReflectionCache.methodCache.get(846770629);
                                    if (method == null) {
                                        int classId = Drawable.resolveOpacity(0, 0) + 935;
                                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        Class owner = (Class) ReflectionCache.resolveClass(classId,
                                                (degrees > 0.0 ? 1
                                                : degrees == 0.0 ? 0 : -1) + 35,
                                                (char) (-1 - ExpandableListView.getPackedPositionChild(0L)));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first - 1);
                                        Object[] name = new Object[1];
                                        buildKeyString(first, second, (byte) (second + 1), name);
                                        method = owner.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methodCache.put(846770629, method);
                                    }
                                    index = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                value = (byte) (int) (source[index] ^ 0xc96f82edaf51df83L)
                                        * (int) (lengthKey % -3931779992310915197L);
                            } else {
                                byte[] source = encodedData;
                                int offset = baseOffset;
                                int index;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = offset;
                                    args[0] = startIndex;
                                    Object method = ReflectionCache.methodCache.get(846770629);
                                    if (method == null) {
                                        Class owner = (Class) ReflectionCache.resolveClass(935
                                                - Gravity.getAbsoluteGravity(0, 0), TextUtils.indexOf("", "", 0) + 35,
                                                (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first - 1);
                                        Object[] name = new Object[1];
                                        buildKeyString(first, second, (byte) (second + 1), name);
                                        method = owner.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methodCache.put(846770629, method);
                                    }
                                    index = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                value = (byte) (int) (source[index] ^ 0xc96f82edaf51df83L)
                                        + (int) (lengthKey ^ 0xc96f82edaf51df83L);
                            }
                            // Truncating to byte limits this length to -128 to 127, and a
                            // non-positive value produces no chars.
                            length = (byte) value;
                        } else {
                            // When encodedData is null, the length is a short from encodedShorts
                            // at startIndex plus the unmasked baseOffset, adjusted by the unmasked
                            // lengthKey.
                            length = (short) ((short) (int) (encodedShorts[startIndex + (int) (baseOffset ^ 0xc96f82edaf51df83L)]
                                    ^ 0xc96f82edaf51df83L) + (int) (lengthKey ^ 0xc96f82edaf51df83L));
                            int after = decodeToggle + 115;
                            decodeCounter = after % 128;
                            int afterParity = after % 2;
                        }
                    }
                    // Zero or negative lengths skip all char work and leave the builder empty.
                    if (length > 0) {
                        // Start position: for length 5 and fromData 1, the index is startIndex + 4
                        // + the unmasked baseOffset.
                        slot.index = startIndex + length - 2 + (int) (baseOffset ^ 0xc96f82edaf51df83L) + fromData;
                        int mix = mixKey;
                        Object appended;
                        try {
                            // The reflected call receives the slot, firstCharKey, mixKey and the
                            // builder, and returns the builder; the char appended next is
                            // slot.current, so this call is where the first char is produced.
                            Object[] args = new Object[4];
                            args[3] = builder;
                            args[2] = mix;
                            args[1] = firstCharKey;
                            args[0] = slot;
                            Object method = ReflectionCache.methodCache.get(-219123484);
                            if (method == null) {
                                int classId = KeyEvent.keyCodeFromString("") + 277;
                                int nameLength = 34 - TextUtils.indexOf("", '0', 0);
                                long realtime = SystemClock.elapsedRealtime();
                                method = ((Class) ReflectionCache.resolveClass(classId, nameLength,
                                        (char) ((realtime < 0L ? -1 : realtime == 0L ? 0 : 1) - 1)))
                                        .getMethod("", Object.class, int.class, int.class, Object.class);
                                ReflectionCache.methodCache.put(-219123484, method);
                            }
                            appended = ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        ((StringBuilder) appended).append(slot.current);
                        // The first char seeds the chain, because every later char is built
                        // relative to slot.previous.
                        slot.previous = slot.current;
                        byte[] data = encodedData;
                        if (data != null) {
                            int dataLength = data.length;
                            byte[] decoded = new byte[dataLength];
                            int i = 0;
                            while (i < dataLength) {
                                int step = decodeToggle + 57;
                                int counter = decodeCounter = step % 128;
                                int parity = step % 2;
                                // The cast to byte keeps only the low 8 bits of the XOR with the
                                // long constant.
                                decoded[i] = (byte) (int) (data[i] ^ 0xc96f82edaf51df83L);
                                i++;
                                int next = counter + 27;
                                decodeToggle = next % 128;
                                if (next % 2 == 0) {
                                    int ignored = 3 / 4;
                                }
                            }
                            data = decoded;
                        }
                        // useData chooses whether the loop reads encodedData or encodedShorts.
                        int useData;
                        if (data != null) {
                            int step = decodeCounter + 23;
                            decodeToggle = step % 128;
                            int parity = step % 2;
                            useData = 1;
                        } else {
                            useData = 0;
                        }
                        // Each remaining char is derived from the previous one and the next encoded value.
                        slot.count = 1;
                        // count starts at 1 because the first char is already appended, so the
                        // loop adds length - 1 more chars; for example, length 5 adds chars 2 to
                        // 5.
                        while (slot.count < length) {
                            if (useData != 0) {
                                int step = decodeCounter + 123;
                                decodeToggle = step % 128;
                                int value;
                                if (step % 2 == 0) {
                                    byte raw = (byte) (int) (encodedData[slot.index = slot.index] - -3931779992310915197L);
                                    value = slot.previous / ((byte) (raw + shift) ^ xorMask);
                                } else {
                                    // The post-decrement reads at slot.index and then moves back
                                    // one, so encoded values are consumed from high indices to
                                    // low.
                                    byte raw = (byte) (int) (encodedData[slot.index--] ^ 0xc96f82edaf51df83L);
                                    // Each char is the previous char plus the masked byte after it
                                    // is shifted and XORed with xorMask.
                                    value = slot.previous + ((byte) (raw + shift) ^ xorMask);
                                }
                                slot.current = (char) value;
                            } else {
                                // The short path applies the same previous-plus-masked-value rule
                                // to encodedShorts, again walking slot.index downward.
                                short raw = (short) (int) (encodedShorts[slot.index--] ^ 0xc96f82edaf51df83L);
                                slot.current = (char) (slot.previous + ((short) (raw + shift) ^ xorMask));
                            }
                            builder.append(slot.current);
                            // Keeping previous up to date carries the running value into the next
                            // iteration.
                            slot.previous = slot.current;
                            slot.count++;
                        }
                    }
                    out[0] = builder.toString();
                    return;
                }
                // The cause is unwrapped so callers see the reflected method's own exception
                // rather than the InvocationTargetException.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Builds a name of 1 - 2 * count bytes: the first is 122 - seed * 54, and each next byte
         * adds source[index] to the previous one, starting from index start + 5. For example,
         * count -2 gives 5 bytes and stops after writing position 4, which equals last.
         */
        private static void buildKeyString(byte seed, byte start, byte count, Object[] out) {
            int value = 122 - seed * 54;
            int index = start + 4;
            byte[] source = encodedBytes;
            int doubled = count * 2;
            byte[] result = new byte[1 - doubled];
            int last = 0 - doubled;
            int position;
            if (source == null) {
                value = last + value;
                position = 0;
            } else {
                position = 0;
            }
            while (true) {
                result[position] = (byte) value;
                int nextPosition = position + 1;
                if (position == last) {
                    // Each byte becomes the low half of a char with a zero high byte.
                    out[0] = new String(result, 0);
                    return;
                }
                index++;
                value += source[index];
                position = nextPosition;
            }
        }

        /**
         * Fills encodedBytes so that buildKeyString has its table when decodeText first resolves a
         * method.
         */
        static void initEncodedBytes() {
            encodedBytes = new byte[]{};
            encodedOffset = 186;
        }

        /**
         * The unchecked cast is erased, so the original throwable is rethrown without a throws
         * clause, and the return type lets callers write throw rethrow(...).
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
