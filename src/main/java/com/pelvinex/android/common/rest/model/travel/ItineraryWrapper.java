/*
 * Wraps one Itinerary so that Gson reads and writes it under the travelItinerary key, and gives it
 * a toString that puts the itinerary's own text between two decoded fragments. decode does the
 * decoding. It remaps each entry of the static alphabet through a method found by reflection and
 * turns alphabetKey into a key through a second one. It then rebuilds each output character from a
 * table lookup and that key, calling a third method on a shared IndexRange after each step.
 * Methods are resolved once per integer id and kept in ReflectionCache.methodCache, and decodeName
 * builds their names from nameTable.
 */
package com.pelvinex.android.common.rest.model.travel;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.runtime.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;

import java.lang.reflect.Method;

public class ItineraryWrapper {
    /**
     * Byte deltas that decodeName subtracts one by one; initStatics sets them.
     */
    private static byte[] nameTable;
    private static int nameSeed;
    /**
     * This and the next three counters are static and shared by every call; each update is taken
     * modulo 128, so from their non-negative starting values they stay within 0 to 127.
     */
    private static int flowCounter;
    private static int flowToggle;
    private static int outputState;
    private static int inputState;
    /**
     * Lookup table that decode indexes with the adjusted input values; each entry is remapped
     * through a reflective method before use.
     */
    private static char[] alphabet;
    /**
     * Passed through a reflective method to get the key that decode subtracts from, or divides
     * into, each table entry.
     */
    private static int alphabetKey;
    /**
     * The byte input is checked first in decode, so while useByteInput is true the char input path
     * is never reached.
     */
    private static boolean useCharInput;
    private static boolean useByteInput;

    @SerializedName("travelItinerary")
    private Itinerary itinerary;

    static {
        // This runs before the other assignments, so nameTable exists before anything can call
        // decodeName.
        initStatics();
        flowCounter = 0;
        flowToggle = 1;
        outputState = 0;
        inputState = 1;
        alphabet = new char[]{};
        alphabetKey = 1445548207;
        useCharInput = true;
        useByteInput = true;
    }

    /**
     * Gson can instantiate through this no-arg constructor before it fills itinerary from JSON.
     */
    private ItineraryWrapper() {
        // private no-arg constructor
    }

    public ItineraryWrapper(Itinerary itinerary) {
        this.itinerary = itinerary;
    }

    @Override
    public String toString() {
        int unusedParity = 2 % 2;
        // View.resolveSize(0, 0) is 0 for size 0 with an unspecified spec, so the offset is 127.
        int prefixOffset = 127 - View.resolveSize(0, 0);
        Object[] prefixOut = new Object[1];
        decode(null, "",
                null, prefixOffset, prefixOut);
        // decode returns its result through the one-element array; the cast to String and intern
        // follow from that.
        String prefix = ((String) prefixOut[0]).intern();
        // String.valueOf yields "null" when no itinerary is set, so toString still succeeds on an
        // empty wrapper.
        String itineraryText = String.valueOf(itinerary);
        // Color.red(0) is 0, giving the same offset of 127 as the prefix.
        int suffixOffset = Color.red(0) + 127;
        Object[] suffixOut = new Object[1];
        decode(null, "", null, suffixOffset, suffixOut);
        String result = prefix + itineraryText + "'" + ((String) suffixOut[0]).intern();
        // inputState is assigned only in the static block, so nextState is 1 + 61 = 62 and
        // outputState becomes 62; because 62 is even, the method returns the built string.
        int nextState = inputState + 61;
        outputState = nextState % 128;
        if (nextState % 2 != 0) {
            throw null;
        }
        return result;
    }

    /**
     * Decodes an encoded string from one of the given inputs and stores it in out[0].
     */
    private static void decode(int[] codes, String byteInput, String charInput, int offset, Object[] out) {
        // With an empty byte input the result is empty, and none of the table, key or reflective
        // lookups run.
        if ("".equals(byteInput)) { out[0] = ""; return; }
        try {
            Object nullBytes = byteInput;
            int unusedParity = 2 % 2;
            Object charSource;
            // Without char input, chars stays null, and only the byte or code-array path can be
            // taken.
            if (charInput != null) {
                charSource = charInput.toCharArray();
                int next = flowCounter + 111;
                flowToggle = next % 128;
                int unusedBranch = next % 2;
            } else {
                charSource = charInput;
            }
            char[] chars = (char[]) charSource;
            // ISO-8859-1 maps each char to exactly one byte. Java bytes are signed, so values
            // above 127 become negative before the offset is applied.
            byte[] bytes = (byte[]) (byteInput != null ? byteInput.getBytes("ISO-8859-1") : nullBytes);
            // Holds index and length for the loops below and is passed, twice, to the reflective
            // step method.
            IndexRange range = new IndexRange();
            char[] table = alphabet;
            Throwable failure;
            // Any reflective failure breaks out of this block with failure set, which skips the
            // success returns and reaches the rethrow at the end.
            decoding: {
                if (table != null) {
                    int next = flowToggle + 53;
                    flowCounter = next % 128;
                    int length;
                    char[] mapped;
                    // Both branches allocate the same array; only the flowCounter update differs
                    // in effect.
                    if (next % 2 != 0) {
                        length = table.length;
                        mapped = new char[length];
                    } else {
                        length = table.length;
                        mapped = new char[length];
                    }
                    for (int index = 0; index < length; index++) {
                        char entry = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) entry};
                            Object method = ReflectionCache.methodCache.get(844744935);
                            // On a cache miss the owner class and the method name are resolved and
                            // the Method is stored under its id; later calls reuse it.
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(1570
                                        - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                        TextUtils.indexOf("", '0') + 37, (char) (2972 - ImageFormat.getBitsPerPixel(0)));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] nameOut = new Object[1];
                                decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), nameOut);
                                method = owner.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.methodCache.put(844744935, method);
                            }
                            // The method is static, so the receiver is null; its boxed result is
                            // unboxed to a char for the new table.
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        mapped[index] = charValue;
                    }
                    table = mapped;
                }
                int key = alphabetKey;
                int keyValue;
                try {
                    Object[] args = {key};
                    // Same cache-then-resolve pattern as the table step, under a separate id,
                    // turning alphabetKey into keyValue.
                    Object method = ReflectionCache.methodCache.get(843897544);
                    if (method == null) {
                        Class owner = (Class) ReflectionCache.loadClass((android.os.Process.getThreadPriority(0) + 20
                                >> 6) + 1641, 35 - Color.blue(0), (char) (android.os.Process.getGidForName("") + 501));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] nameOut = new Object[1];
                        decodeName(zero, zeroCopy, (byte) zeroCopy, nameOut);
                        method = owner.getMethod((String) nameOut[0], int.class);
                        ReflectionCache.methodCache.put(843897544, method);
                    }
                    keyValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decoding;
                }
                // Nothing in this loop increments range.index; it moves only if the reflective
                // step method changes the shared IndexRange.
                if (useByteInput) {
                    range.length = bytes.length;
                    char[] decoded = new char[range.length];
                    range.index = 0;
                    while (range.index < range.length) {
                        int next = flowCounter + 89;
                        flowToggle = next % 128;
                        // The parity of flowCounter + 89 picks one of two formulas for each
                        // character.
                        if (next % 2 == 0) {
                            decoded[range.index] = (char) (table[bytes[range.length << range.index] >> offset] / keyValue);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(Color.rgb(0, 0, 0) + 16777285,
                                            View.resolveSize(0, 0) + 34,
                                            (char) (52707 - View.combineMeasuredStates(0, 0))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                        } else {
                            // Reads the bytes from the end: with length 3, index 0 reads bytes[2],
                            // adds offset, looks that up in table and subtracts keyValue.
                            decoded[range.index] = (char) (table[bytes[range.length - 1 - range.index] + offset] - keyValue);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    int classId = 69 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                    int classSize = 34 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    method = ((Class) ReflectionCache.loadClass(classId, classSize,
                                            (char) (52706
                                            - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                        }
                    }
                    out[0] = new String(decoded);
                    return;
                }
                // Same reversed reading as the byte path, but the offset is subtracted from each
                // char instead of added.
                if (useCharInput) {
                    range.length = chars.length;
                    char[] decoded = new char[range.length];
                    range.index = 0;
                    while (range.index < range.length) {
                        int next = flowCounter + 45;
                        flowToggle = next % 128;
                        int unusedBranch = next % 2;
                        decoded[range.index] = (char) (table[chars[range.length - 1 - range.index] - offset] - keyValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object method = ReflectionCache.methodCache.get(-1148378032);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass(68 - ImageFormat.getBitsPerPixel(0),
                                        34 - Color.alpha(0), (char) ((ViewConfiguration.getTouchSlop() >> 8) + 52707)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                    }
                    out[0] = new String(decoded);
                    return;
                }
                // This path advances the index itself rather than through the reflective step, and
                // needs codes to be non-null.
                int position = 0;
                range.length = codes.length;
                char[] decoded = new char[range.length];
                while (true) {
                    range.index = position;
                    if (range.index >= range.length) {
                        break;
                    }
                    int next = flowToggle + 49;
                    flowCounter = next % 128;
                    int unusedBranch = next % 2;
                    decoded[range.index] = (char) (table[codes[range.length - 1 - range.index] - offset] - keyValue);
                    position = range.index + 1;
                }
                out[0] = new String(decoded);
                return;
            }
            // Method.invoke wraps errors thrown by the target method, so the underlying cause is
            // rethrown when there is one; otherwise the failure itself is.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Passing through rethrow lets checked throwables leave decode unchanged without being
            // declared.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a reflective method name from the name table and stores it in out[0].
     */
    private static void decodeName(short count, int start, int seed, Object[] out) {
        int value = seed * 54 + 67;
        int position = start * 4 + 4;
        int last = count * 4;
        byte[] source = nameTable;
        byte[] result = new byte[last + 1];
        int index;
        if (source == null) {
            int nextPosition = position;
            nextPosition++;
            index = 0;
            value = -position + value;
            position = nextPosition;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                // The deprecated String(byte[], int) constructor uses 0 as the high byte, so each
                // byte becomes one char.
                out[0] = new String(result, 0);
                return;
            }
            index++;
            byte delta = source[position];
            position++;
            value = -delta + value;
        }
    }

    /**
     * Called from the static block ahead of the other static assignments.
     */
    static void initStatics() {
        nameTable = new byte[]{};
        nameSeed = 79;
    }

    /**
     * The unchecked cast to T lets any Throwable be thrown without a throws clause; the declared
     * return type lets callers write "throw rethrow(...)", although the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
