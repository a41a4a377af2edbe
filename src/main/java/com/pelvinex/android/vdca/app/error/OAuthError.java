/*
 * Maps an OAuth-style error response with error, error_description and error_details from JSON,
 * and answers the ApiErrorInfo getters. getError and getErrorDescription return their fields.
 * getErrorText and the detail key come from decodeChars, which first derives a length and then
 * builds chars one by one from a static table. It calls several static helpers that are resolved
 * by reflection and cached in ReflectionCache. Each getter steps the counters indexA and indexB,
 * and decodeChars steps flagA and flagB, all kept below 128. The static block must fill the key
 * fields and cipherBytes before decodeChars runs, because every path reads them.
 */
package com.pelvinex.android.vdca.app.error;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharSlot;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class OAuthError extends ApiErrorInfo {

    /**
     * Public, returned directly by getError, and used as the detail fallback.
     */
    @SerializedName("error")
    public String error;

    @SerializedName("error_description")
    private String errorDescription;

    /**
     * Only the first map is read. A null or empty list falls back to error.
     */
    @SerializedName("error_details")
    public List<Map<String, String>> errorDetails;

    /**
     * Returns no mapped field. The text is built on each call by decodeChars from five numbers
     * derived from platform calls, then interned so equal results share one instance.
     */
    @Override
    public String getErrorText() {
        int unused = 2 % 2;
        int counter = indexB + 37;
        indexA = counter % 128;
        int parity = counter % 2;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int lengthSeed = -74 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        byte xorKey = (byte) (TextUtils.lastIndexOf("", '0', 0) + 1);
        int charSeed = -430773987 - TextUtils.lastIndexOf("", '0', 0, 0);
        short addKey = (short) TextUtils.indexOf("", "", 0);
        int offset = -1582456619 - TextUtils.indexOf("", '0', 0);
        Object[] result = new Object[1];
        decodeChars(lengthSeed, xorKey, charSeed, addKey, offset, result);
        String text = ((String) result[0]).intern();
        int counter2 = indexA + 75;
        indexB = counter2 % 128;
        int parity2 = counter2 % 2;
        return text;
    }

    /**
     * Returns the error field. Both counter steps start from the same indexA, so indexB ends as
     * (indexA + 73) % 128, which is 73 when indexA is 0.
     */
    @Override
    public String getError() {
        int unused = 2 % 2;
        int state = indexA;
        int counter = state + 83;
        indexB = counter % 128;
        int parity = counter % 2;
        String error = this.error;
        int counter2 = state + 73;
        indexB = counter2 % 128;
        int parity2 = counter2 % 2;
        return error;
    }

    /**
     * Returns the mapped error_description, writing indexA twice from indexB along the way.
     */
    @Override
    public String getErrorDescription() {
        int unused = 2 % 2;
        int state = indexB;
        int counter = state + 3;
        indexA = counter % 128;
        int parity = counter % 2;
        String errorDescription = this.errorDescription;
        int counter2 = state + 45;
        indexA = counter2 % 128;
        if (counter2 % 2 != 0) {
            int trap = 56 / 0;
        }
        return errorDescription;
    }

    /**
     * Returns the first details map's value under a decoded key, which is null when the map lacks
     * that key. A null or empty list yields error instead.
     */
    @Override
    public String getErrorDetail() {
        int unused = 2 % 2;
        int counter = indexB + 111;
        indexA = counter % 128;
        if (counter % 2 != 0) {
            List<Map<String, String>> errorDetails = this.errorDetails;
            int trap = 39 / 0;
            if (errorDetails == null) {
                return error;
            }
        } else if (this.errorDetails == null) {
            return error;
        }
        if (!this.errorDetails.isEmpty()) {
            int counter2 = indexB + 107;
            indexA = counter2 % 128;
            int parity = counter2 % 2;
            Map<String, String> errorDetail = this.errorDetails.get(0);
            int lengthSeed = TextUtils.lastIndexOf("", '0', 0) - 72;
            byte xorKey = (byte) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
            int charSeed = -447551153 - Color.rgb(0, 0, 0);
            float minVolume = AudioTrack.getMinVolume();
            short addKey = (short) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            int offset = Color.blue(0) - 1582456616;
            Object[] result = new Object[1];
            decodeChars(lengthSeed, xorKey, charSeed, addKey, offset, result);
            return errorDetail.get(((String) result[0]).intern());
        }
        return error;
    }

    /**
     * keyBytes feeds buildLookupName, and initKeys sets keySeed.
     */
    private static byte[] keyBytes;
    private static int keySeed;
    private static int keyInt;

    /**
     * cipherTable supplies short entries when cipherBytes is null. cipherBytes is the byte table
     * read when the first helper returns -1.
     */
    private static short[] cipherTable;
    private static byte[] cipherBytes;

    /**
     * decodeChars steps flagA and flagB, and the getters step indexA and indexB, each modulo 128.
     */
    private static int flagA;
    private static int flagB;

    private static int indexA;
    private static int indexB;

    /**
     * keyIntB drives the length helper and the table-based length sum. keyIntC goes to the
     * first-char helper, and keyInt offsets the table position.
     */
    private static int keyIntB;
    private static int keyIntC;

    /**
     * Builds a name of 1 - multiplier * 4 bytes, starting from 122 - base * 54 and adding
     * keyBytes[pos] per step from pos = seed * 2 + 4. With seed and multiplier 0, as in every call
     * here, the buffer holds one byte and the loop returns on its first pass without reading
     * keyBytes. Base 0 and base 1 give the two different names.
     */
    private static void buildLookupName(short seed, short multiplier, short base, Object[] out) {
        int pos = seed * 2 + 4;
        int scaled = multiplier * 4;
        byte[] key = keyBytes;
        int value = 122 - base * 54;
        byte[] buffer = new byte[1 - scaled];
        int end = 0 - scaled;
        int idx = -1;

        // When keyBytes is null, the start value also absorbs pos and the read position moves on.
        // initKeys leaves keyBytes non-null.
        if (key == null) {
            value = pos + value;
            pos++;
        }

        while (true) {
            idx++;
            buffer[idx] = (byte) value;
            if (idx == end) {
                out[0] = new String(buffer, 0);
                return;
            }
            value += key[pos];
            pos++;
        }
    }

    /**
     * Called first from the static block, so keyBytes exists before any name is built.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keySeed = 108;
    }

    static {
        initKeys();
        flagA = 0;
        flagB = 1;
        indexA = 0;
        indexB = 1;
        keyInt = -251428695;
        keyIntB = -1353588787;
        keyIntC = -1224947563;
        // Sets cipherBytes non-null, so decodeChars takes its byte-table paths rather than
        // cipherTable.
        cipherBytes = new byte[]{};
    }

    /**
     * Writes a string into out[0] in three steps. First, a reflected (int, int) helper turns
     * lengthSeed and keyIntB into a length, and a result of -1 switches to reading the length from
     * a table entry. Next, a four-argument helper sets the first char in slot and returns the
     * builder. Each later char is the previous char plus ((entry + addKey) ^ xorKey), reading the
     * table downward from slot.index. A length of zero or below returns an empty string.
     */
    private static void decodeChars(int lengthSeed, byte xorKey, int charSeed, short addKey, int offset, Object[] out) {
        try {
            int unused = 2 % 2;
            // slot carries index, count and the previous and current chars from the helper call
            // into the loop.
            CharSlot slot = new CharSlot();
            StringBuilder builder = new StringBuilder();
            int lengthKey = keyIntB;
            Throwable failure;
            decode: {
                int length;
                try {
                    Object[] args = new Object[2];
                    args[1] = lengthKey;
                    args[0] = lengthSeed;
                    // Resolved once under this key and reused. The index lookup below uses the
                    // same key, so whichever lookup runs first stores the method for both.
                    Object method = ReflectionCache.cache.get(846770629);
                    if (method == null) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Class type = (Class) ReflectionCache.resolveClass(936
                                - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                View.resolveSizeAndState(0, 0, 0) + 35, (char) (-1 - TextUtils.lastIndexOf("", '0')));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] name = new Object[1];
                        buildLookupName(zero, zeroCopy, (byte) zeroCopy, name);
                        method = type.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.cache.put(846770629, method);
                    }
                    // invoke wraps a helper exception, which is unwrapped to its cause at the end.
                    length = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                int useBytes;
                // Only the exact value -1 selects the table-based length. Any other value is used
                // directly as the length.
                if (length == -1) {
                    int counter = flagA + 121;
                    flagB = counter % 128;
                    int parity = counter % 2;
                    useBytes = 1;
                } else {
                    useBytes = 0;
                }
                if (useBytes != 0) {
                    byte[] bytes = cipherBytes;
                    if (bytes != null) {
                        int count = bytes.length;
                        byte[] decoded = new byte[count];
                        // Passes each byte of cipherBytes through the (int) -> byte helper into a
                        // new array, leaving cipherBytes itself unchanged.
                        for (int k = 0; k < count; k++) {
                            byte value = bytes[k];
                            byte mapped;
                            try {
                                Object[] args = {(int) value};
                                Object method = ReflectionCache.cache.get(-1246920362);
                                if (method == null) {
                                    int classKey = 935 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class type = (Class) ReflectionCache.resolveClass(classKey,
                                            36 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                            (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] name = new Object[1];
                                    buildLookupName(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.cache.put(-1246920362, method);
                                }
                                mapped = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            decoded[k] = mapped;
                        }
                        int counter = flagB + 83;
                        flagA = counter % 128;
                        int parity = counter % 2;
                        bytes = decoded;
                    }
                    // The table path gets an index from offset and keyInt through the shared (int,
                    // int) helper. It then sums two masked values and narrows the sum to byte, so
                    // the length lies in -128..127.
                    if (bytes != null) {
                        byte[] table = cipherBytes;
                        int indexKey = keyInt;
                        int index;
                        try {
                            Object[] args = new Object[2];
                            args[1] = indexKey;
                            args[0] = offset;
                            Object method = ReflectionCache.cache.get(846770629);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.resolveClass(935
                                        - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                        Color.argb(0, 0, 0, 0) + 35,
                                        (char) (ViewConfiguration.getJumpTapTimeout() >> 16));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                buildLookupName(zero, zeroCopy, (byte) zeroCopy, name);
                                method = type.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.cache.put(846770629, method);
                            }
                            index = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        length = (byte) ((byte) (int) (table[index] ^ 0xc96f82edaf51df83L)
                                + (int) (keyIntB ^ 0xc96f82edaf51df83L));
                    } else {
                        // Without a byte table, the length comes from a short entry at offset plus
                        // masked keyInt, narrowed to short.
                        length = (short) ((short) (int) (cipherTable[offset + (int) (keyInt ^ 0xc96f82edaf51df83L)]
                                ^ 0xc96f82edaf51df83L) + (int) (keyIntB ^ 0xc96f82edaf51df83L));
                        int counter = flagA + 59;
                        flagB = counter % 128;
                        int parity = counter % 2;
                    }
                }
                // Zero or negative lengths skip all char building, leaving the builder empty.
                if (length > 0) {
                    int state = flagA;
                    int counter = state + 89;
                    flagB = counter % 128;
                    int position;
                    int step;
                    start: {
                        if (counter % 2 == 0) {
                            position = offset % length - 2 >> (int) (keyInt | 0xc96f82edaf51df83L);
                            if (useBytes == 0) {
                                step = 0;
                                break start;
                            }
                        } else {
                            // The start position is offset + length - 2 plus masked keyInt, and
                            // step adds 1 on the byte-table path. For example, offset 10, length 5
                            // and a masked keyInt of 0 give slot.index 14 with bytes and 13
                            // without.
                            position = offset + length - 2 + (int) (keyInt ^ 0xc96f82edaf51df83L);
                            if (useBytes == 0) {
                                step = 0;
                                break start;
                            }
                        }
                        state += 19;
                        flagB = state % 128;
                        int parity = state % 2;
                        step = 1;
                    }
                    slot.index = position + step;
                    int charKey = keyIntC;
                    Object builderResult;
                    try {
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = charKey;
                        args[1] = charSeed;
                        args[0] = slot;
                        // The four-argument helper receives slot, charSeed, keyIntC and the
                        // builder, and returns the builder. The slot.current appended next is
                        // whatever that helper left there.
                        Object method = ReflectionCache.cache.get(-219123484);
                        if (method == null) {
                            method = ((Class) ReflectionCache.resolveClass(277 - TextUtils.getTrimmedLength(""),
                                    35 - Gravity.getAbsoluteGravity(0, 0),
                                    (char) (ExpandableListView.getPackedPositionChild(0L) + 1)))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.cache.put(-219123484, method);
                        }
                        builderResult = ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    ((StringBuilder) builderResult).append(slot.current);
                    slot.previous = slot.current;
                    byte[] bytes = cipherBytes;
                    if (bytes != null) {
                        int count = bytes.length;
                        byte[] decoded = new byte[count];
                        for (int k = 0; k < count; k++) {
                            decoded[k] = (byte) (int) (bytes[k] ^ 0xc96f82edaf51df83L);
                        }
                        bytes = decoded;
                    }
                    // hasBytes chooses between the byte table and cipherTable for every char. With
                    // cipherBytes set in the static block, it is 1.
                    int hasBytes = bytes != null ? 1 : 0;
                    slot.count = 1;
                    // Produces chars 2..length, reading the table at slot.index and decrementing
                    // it, so entries are consumed backwards. On the additive path, a previous char
                    // of 97 with an unmasked entry of 3, addKey 0 and xorKey 0 gives 100.
                    while (slot.count < length) {
                        if (hasBytes != 0) {
                            int loopCounter = flagB + 13;
                            flagA = loopCounter % 128;
                            int next;
                            if (loopCounter % 2 != 0) {
                                byte[] table = cipherBytes;
                                int tableIndex = slot.index;
                                slot.index = tableIndex % 1;
                                byte value = (byte) (int) (table[tableIndex] | 0xc96f82edaf51df83L);
                                next = slot.previous % ((byte) (value << addKey) ^ xorKey);
                            } else {
                                byte value = (byte) (int) (cipherBytes[slot.index--] ^ 0xc96f82edaf51df83L);
                                next = slot.previous + ((byte) (value + addKey) ^ xorKey);
                            }
                            slot.current = (char) next;
                        } else {
                            // The short-table variant of the same step: previous plus ((entry +
                            // addKey) ^ xorKey), with the index moving down by one.
                            short value = (short) (int) (cipherTable[slot.index--] ^ 0xc96f82edaf51df83L);
                            slot.current = (char) (slot.previous + ((short) (value + addKey) ^ xorKey));
                        }
                        builder.append(slot.current);
                        slot.previous = slot.current;
                        slot.count++;
                    }
                }
                // The builder holds every appended char, including the first. out[0] receives it
                // only when no helper failed.
                String decodedText = builder.toString();
                int counter = flagB + 79;
                flagA = counter % 128;
                int parity = counter % 2;
                out[0] = decodedText;
                return;
            }
            // Reached only through break decode after a reflected call failed. The helper's own
            // exception is thrown when invoke wrapped one.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Every Throwable, checked or not, leaves through rethrow without being wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any Throwable unchecked through an inferred type parameter. The return type only lets
     * callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
