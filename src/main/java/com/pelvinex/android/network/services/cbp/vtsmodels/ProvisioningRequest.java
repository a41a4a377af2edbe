/*
 * Builds the body of a token provisioning request, serialized by Gson under the SerializedName
 * keys. The constructor stores the CVV2 through setCvv2, then fills the user ID, US locale, IPv4
 * address and one presentation type, which is decoded at run time. decodeString recovers embedded
 * strings: it maps a character table and a key through reflectively loaded static methods, decodes
 * the input two characters at a time on a grid, and XORs the result. decodeMethodName rebuilds the
 * names of those reflected methods from a byte array. The static block must load both tables
 * before the first decode, and several static counters are shared by every call and every
 * instance.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.reflect.MethodLoader;
import com.pelvinex.android.vdca.app.util.CipherState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProvisioningRequest {

    // Bytes from which reflected method names are rebuilt
    private static byte[] methodNameBytes = null;
    private static int methodNameSeed = 0;
    // Counters driving the branch checks in the decoder and in setCvv2
    private static int cipherSeed;
    /**
     * Starts at 1 and is rewritten from cipherSeed during pair decoding, while the final XOR loop
     * derives cipherSeed from it, so the two counters feed each other across calls.
     */
    private static int cipherState;
    private static int instanceSeed;
    private static int instanceState;
    /**
     * Assigned once, in the static block, from decodeString output, and interned so it shares
     * identity with equal string constants.
     */
    private static final String VALUE_NFCHCE;

    @SerializedName("cvv2")
    private String cvv2;
    @SerializedName("ip4Address")
    private String ip4Address;
    @SerializedName("presentationType")
    private List<String> presentationType = new ArrayList<>();
    @SerializedName("appDeviceUserID")
    private String appDeviceUserID;
    @SerializedName("location")
    private String location;
    @SerializedName("locationSource")
    private String locationSource;
    @SerializedName("locale")
    private String locale;
    @SerializedName("panSource")
    private String panSource;
    @SerializedName("protectionType")
    private String protectionType;

    static {
        // Must run before any decode, because decodeString's reflective lookups call
        // decodeMethodName, which reads methodNameBytes.
        initNameTable();
        // These starting values fix which parity branches the first decode takes: cipherSeed 0
        // gives 3 at the equal-pair check, an odd value.
        cipherSeed = 0;
        cipherState = 1;
        instanceSeed = 0;
        instanceState = 1;
        // Loads the table and key that decodeString maps before use, so it has to come before the
        // decode below.
        initTables();
        // AudioTrack.getMaxVolume returns 1.0, so the sign term is 1 and the output length is 6 +
        // 1 = 7.
        float maxVolume = AudioTrack.getMaxVolume();
        int length = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 6;
        byte offset = (byte) (ImageFormat.getBitsPerPixel(0) + 64);
        Object[] result = new Object[1];
        // decodeString returns nothing and writes its output into result[0].
        decodeString(length, "", offset, result);
        VALUE_NFCHCE = ((String) result[0]).intern();
        int next = instanceSeed + 1;
        instanceState = next % 128;
        if (next % 2 == 0) {
            int quotient = 19 / 0;
        }
    }


    /**
     * args is the CVV2 and goes through setCvv2, so empty input is stored as null; every other
     * field comes from secure storage, the device helper or a run-time decode, not from arguments.
     */
    public ProvisioningRequest(String args) {

        setCvv2(args);
        appDeviceUserID = SecureStore.readTitle();
        // Locale.US.toString() yields the underscore form en_US, not a hyphenated language tag.
        locale = Locale.US.toString();
        // The helper's result is cast to String, so a result of any other type throws
        // ClassCastException here; the current time is passed truncated to an int.
        ip4Address = (String) DeviceInfoHelper.dispatchReflective(new Object[0], -1565299165, 1565299174,
                (int) System.currentTimeMillis());
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        // Same length rule as the static block, using the sign of boot-relative nanoseconds, which
        // is positive on a running device, so the length is 7.
        int length = (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 6;
        // Color.green(0) is 0, so the offset is 63.
        byte offset = (byte) (63 - Color.green(0));
        Object[] result = new Object[1];
        decodeString(length, "", offset, result);
        presentationType.add(((String) result[0]).intern());
    }

    /**
     * ********************************************************************************
     * ************************* Methods to decrypt strings ***************************
     * ********************************************************************************
     */
    private static char[] stringToCharArray;
    private static char charToFind;

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws E {
        throw (E) exception;
    }

    /**
     * Called once from the static block; decodeString maps the table and the key through a
     * reflected method on every call instead of keeping the mapped values.
     */
    static void initTables() {
        stringToCharArray = new char[]{};
        charToFind = 0xf4ed;
        return;
    }

    /**
     * decodeMethodName reads one source byte for each name byte after the first, so this array has
     * to hold that many bytes from the start position.
     */
    static void initNameTable() {
        methodNameBytes = new byte[]{};
        methodNameSeed = 82;
    }

    /**
     * Decodes str into reallen characters and stores them in res[0]; thresh is subtracted from
     * characters that skip the table. When str is not empty it must be non-null and at least
     * reallen characters long. A failure in any reflective step is rethrown as is, with one level
     * of cause unwrapped.
     */
    private static void decodeString(int reallen, String str, byte thresh, Object[] res) {
        // Empty input returns an empty result at once, whatever reallen is, before the tables or
        // counters are touched.
        if ("".equals(str)) { res[0] = ""; return; }
        try {
            int len = 2 % 2;
            char[] inputChars = null;
            if (str != null) {
                inputChars = str.toCharArray();
            }

            // Created fresh for each call; it holds the pair being decoded and its grid
            // coordinates, and it is passed to the reflected helpers.
            CipherState state = new CipherState();
            char[] table = stringToCharArray;
            Throwable failure;
            // On success the code returns from inside this block; breaking out means a reflective
            // step failed, and the lines after the block rethrow that failure.
            decode:
            {
                // Each table character goes through the reflected int-to-Character method; the
                // mapped copy is used only for this call, and the static table stays as loaded.
                if (table != null) {
                    int tableLength = table.length;
                    char[] decodedTable = new char[tableLength];
                    for (int i = 0; i < tableLength; i++) {
                        char c = table[i];
                        char src;
                        try {
                            Object[] args = {(int) c};
                            // The method is resolved once and cached under this key; the key
                            // mapping below uses the same key, so whichever site runs first fills
                            // the entry for both.
                            Object method = MethodLoader.reflectionCache.get(-1245877677);
                            if (method == null) {
                                Class type = (Class) MethodLoader.loadClass(ImageFormat.getBitsPerPixel(0) + 936,
                                        MotionEvent.axisFromString("") + 36,
                                        (char) (ViewConfiguration.getEdgeSlop() >> 16));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeMethodName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], int.class);
                                MethodLoader.reflectionCache.put(-1245877677, method);
                            }
                            src = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        decodedTable[i] = src;
                    }
                    table = decodedTable;
                }

                // The key goes through the same mapping, and its mapped value is the grid width
                // used by every row and column calculation below.
                char key = charToFind;
                // Width of the substitution table
                char columns;
                try {
                    Object[] args = {(int) key};
                    Object method = MethodLoader.reflectionCache.get(-1245877677);
                    if (method == null) {
                        Class type = (Class) MethodLoader.loadClass(935
                                        - (ViewConfiguration.getLongPressTimeout() >> 16),
                                35 - TextUtils.getCapsMode("", 0, 0),
                                (char) View.combineMeasuredStates(0, 0));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeMethodName(first, second, (byte) second, name);
                        method = type.getMethod((String) name[0], int.class);
                        MethodLoader.reflectionCache.put(-1245877677, method);
                    }
                    columns = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }

                char[] outputChars = new char[reallen];
                int pairEnd;
                // An odd length leaves the last character without a partner, so it is decoded
                // alone by subtracting thresh; for reallen 7, pairs start at 0, 2 and 4, and index
                // 6 is handled here.
                if (reallen % 2 != 0) {
                    pairEnd = reallen - 1;
                    outputChars[pairEnd] = (char) (inputChars[pairEnd] - thresh);
                } else {
                    pairEnd = reallen;
                }

                // Characters are decoded in pairs through the table
                if (pairEnd > 1) {
                    int next = cipherSeed + 11;
                    cipherState = next % 128;
                    int parity = next % 2;
                    state.index = 0;
                    while (state.index < pairEnd) {
                        // Reads one pair; reallen must not exceed the input length, or these reads
                        // go out of bounds.
                        state.first = inputChars[state.index];
                        state.second = inputChars[state.index + 1];
                        if (state.first == state.second) {
                            int branch = cipherSeed + 3;
                            cipherState = branch % 128;
                            if (branch % 2 == 0) {
                                outputChars[state.index] = (char) (state.first * thresh);
                                outputChars[state.index % 1] = (char) (state.second << thresh);
                            } else {
                                // Identical characters skip the table, and each is shifted down by
                                // thresh, like the unpaired last character.
                                outputChars[state.index] = (char) (state.first - thresh);
                                outputChars[state.index + 1] = (char) (state.second - thresh);
                            }
                        } else {
                            int position;
                            try {
                                // Only state and the grid width are passed, in the interleaved
                                // order the reflected signature expects; the row and column fields
                                // compared below are not assigned anywhere in this method.
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) columns;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) columns;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) columns;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) columns;
                                args[1] = state;
                                args[0] = state;
                                // Resolved once and cached under its own key; decodeMethodName is
                                // called with start 0, so the name it builds is one byte long.
                                Object method = MethodLoader.reflectionCache.get(811414467);
                                if (method == null) {
                                    Class type = (Class) MethodLoader.loadClass(449
                                                    - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                            42 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                            (char) (21036 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 3);
                                    Object[] name = new Object[1];
                                    decodeMethodName(first, second, (byte) (second - 3), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    MethodLoader.reflectionCache.put(811414467, method);
                                }
                                position = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            // When the returned position equals the second column, a second
                            // reflected call supplies the first index and the second index is
                            // computed directly.
                            if (position == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) columns;
                                    args[8] = state;
                                    args[7] = (int) columns;
                                    args[6] = (int) columns;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) columns;
                                    args[2] = (int) columns;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = MethodLoader.reflectionCache.get(-2055731456);
                                    if (method == null) {
                                        int classIndex = TextUtils.getOffsetAfter("", 0) + 1535;
                                        float minVolume = AudioTrack.getMinVolume();
                                        Class type = (Class) MethodLoader.loadClass(classIndex,
                                                35 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                                (char) TextUtils.indexOf("", "", 0));
                                        // Unlike the other sites, the count and offset come from
                                        // the byte array's length, which gives 0 and -4 for the
                                        // array loaded in the static block.
                                        byte nameLength = (byte) methodNameBytes.length;
                                        Object[] name = new Object[1];
                                        decodeMethodName((byte) 0, nameLength, (byte) (nameLength - 4), name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class,
                                                int.class, int.class, Object.class, Object.class, int.class,
                                                int.class, Object.class, int.class, Object.class);
                                        MethodLoader.reflectionCache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                // Flat index into the row-major table: with 5 columns, row 2
                                // column 3 is 2*5+3 = 13.
                                int secondIndex = state.secondRow * columns + state.secondColumn;
                                outputChars[state.index] = table[firstIndex];
                                outputChars[state.index + 1] = table[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                // Same row: both columns move one step left and wrap around;
                                // adding columns before the modulo keeps the value non-negative,
                                // so column 0 of 5 becomes (0+5-1)%5 = 4.
                                state.firstColumn = (state.firstColumn + columns - 1) % columns;
                                state.secondColumn = (state.secondColumn + columns - 1) % columns;
                                int firstIndex = state.firstRow * columns + state.firstColumn;
                                int secondIndex = state.secondRow * columns + state.secondColumn;
                                outputChars[state.index] = table[firstIndex];
                                outputChars[state.index + 1] = table[secondIndex];
                            } else {
                                // Different rows and columns: each character keeps its row and
                                // takes the other's column, so row 1 column 3 paired with row 2
                                // column 0 in a 5-wide grid gives indices 5 and 13.
                                int firstIndex = state.firstRow * columns + state.secondColumn;
                                int secondIndex = state.secondRow * columns + state.firstColumn;
                                outputChars[state.index] = table[firstIndex];
                                outputChars[state.index + 1] = table[secondIndex];
                            }
                        }
                        // Moves to the next pair; pairEnd is even, so the loop stops exactly on
                        // it.
                        state.index += 2;
                    }
                }

                int count = 0;
                while (count < reallen) {
                    // As a last step, every output character, paired or unpaired, is XORed with
                    // 0x359a.
                    outputChars[count] ^= 0x359a;
                    count++;
                    // cipherSeed is rewritten from cipherState once per character, which changes
                    // the equal-pair branch for the next decode.
                    int branch = cipherState + 53;
                    cipherSeed = branch % 128;
                    int parity = branch % 2;
                }
                res[0] = new String(outputChars);
                return;
            }
            // A reflective call wraps the invoked method's exception, so the cause is rethrown
            // when there is one; otherwise the failure itself is rethrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thb) {
            throw rethrowUnchecked(thb);
        }
    }

    /**
     * Builds a name of start*2+1 bytes: the first byte is count*2+103, and each later byte is the
     * previous one minus the next source byte, read from index 4-offset*3 onward. With a null
     * source, the first byte becomes last minus that value, and reading starts one index later.
     */
    private static void decodeMethodName(byte start, int count, byte offset, Object[] res) {
        byte[] source = methodNameBytes;
        int last = start * 2;
        int value = count * 2 + 103;
        int position = 4 - offset * 3;
        byte[] nameBytes = new byte[last + 1];
        int index;
        if (source == null) {
            value = -value + last;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            nameBytes[index] = (byte) value;
            if (index == last) {
                // The String(byte[], int) constructor with high byte 0 turns each byte into the
                // char with that low byte, so negative bytes become chars 128 to 255 and no
                // charset decoding takes place.
                res[0] = new String(nameBytes, 0);
                return;
            }
            index++;
            value = -source[position] + value;
            position++;
        }
    }

    /**
     * Stores a non-empty CVV2 as given and turns null or empty input into null, so the field is
     * either a real value or left out of Gson's default output.
     */
    public void setCvv2(String cvv2) {
        int len = 2 % 2;
        if (cvv2 != null) {
            int next = instanceSeed + 53;
            instanceState = next % 128;
            if (next % 2 == 0) {
                cvv2.isEmpty();
                ((Object) null).hashCode();
                throw null;
            }
            if (!cvv2.isEmpty()) {
                this.cvv2 = cvv2;
                return;
            }
        }
        int next = instanceState + 115;
        instanceSeed = next % 128;
        int parity = next % 2;
        cvv2 = null;
        this.cvv2 = cvv2;
    }
}
