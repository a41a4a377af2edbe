/*
 * Holds the countryDetailList that Gson deserializes, and exposes it through a getter and a
 * toString that wraps the list's text in a prefix and suffix built at run time. Those strings come
 * from decodeString. It first turns an encoded alphabet and grid size into usable values through
 * methods found by reflection and cached in ReflectionCache.methodCache. It then rebuilds the text
 * two characters at a time from row and column positions in that grid, and applies a final XOR
 * mask. decodeMethodName supplies the reflective method names from nameTable, which the static
 * initializer sets first through initTables. Failures in the reflective calls are unwrapped to
 * their cause and rethrown unchecked through sneakyThrow.
 */
package com.pelvinex.android.common.rest.model.travel;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;

import java.lang.reflect.Method;
import java.util.List;

public final class CountryDetailResponse {
    /**
     * Byte deltas read by decodeMethodName: each step of a name subtracts one entry from the
     * running character value.
     */
    private static byte[] nameTable;
    private static int nameSeed;
    private static int decodeFlowCounter;
    private static int decodeFlowMarker;
    private static int flowCounter;
    private static int flowMarker;
    /**
     * Encoded characters of the substitution grid. decodeString maps each one through a reflective
     * method before use, and skips that mapping when the array is null.
     */
    private static char[] encodedAlphabet;
    /**
     * Encoded grid width. It is decoded the same way and used as the row length when a row and
     * column become an index into the alphabet.
     */
    private static char encodedGridSize;

    /**
     * Filled by Gson from the countryDetailList key and left null when the key is absent.
     */
    @SerializedName("countryDetailList") private List<CountryDetail> countryDetailList;

    static {
        // Runs before the other assignments, so nameTable is in place before any decodeMethodName
        // call.
        initTables();
        decodeFlowCounter = 0;
        decodeFlowMarker = 1;
        flowCounter = 0;
        flowMarker = 1;
        encodedAlphabet = new char[]{};
        encodedGridSize = '\uf4eb';
    }

    /**
     * Returns the field itself rather than a copy, so callers share the list Gson built.
     */
    public List<CountryDetail> getCountryDetailList() {
        int count = 2 % 2;
        int next = flowCounter + 95;
        flowMarker = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return countryDetailList;
    }

    @Override
    public String toString() {
        int count = 2 % 2;
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        // Zero quarter seconds converts to 0.0 degrees, so the sign chain adds 0 and the prefix
        // length is 47.
        int prefixLength = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 47;
        // The shift drops any timeout below 65536 ms to 0, which gives an offset of 35.
        byte prefixOffset = (byte) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 35);
        Object[] prefixOut = new Object[1];
        decodeString(prefixLength, "",
                prefixOffset, prefixOut);
        // intern returns the pooled canonical instance of the decoded text.
        String prefix = ((String) prefixOut[0]).intern();
        // String.valueOf prints a null list as "null" instead of throwing when Gson left the field
        // unset.
        String list = String.valueOf(countryDetailList);
        // Touch slop values below 256 shift to 0, so the suffix length is 1.
        int suffixLength = (ViewConfiguration.getWindowTouchSlop() >> 8) + 1;
        byte suffixOffset = (byte) (ImageFormat.getBitsPerPixel(0) + 70);
        Object[] suffixOut = new Object[1];
        decodeString(suffixLength, "", suffixOffset, suffixOut);
        String result = prefix + list + "" + ((String) suffixOut[0]).intern();
        int next = flowMarker + 23;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return result;
    }

    // Decodes a pair-substitution encoded string using the alphabet grid and stores it in out[0].
    private static void decodeString(int length, String encoded, byte offset, Object[] out) {
        // Empty input returns at once, before any reflective lookup or table work.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            int count = 2 % 2;
            char[] source = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            // Scratch object passed to the reflective helpers; the pair loop reads its index,
            // characters, rows and columns.
            CipherState state = new CipherState();
            char[] alphabet = encodedAlphabet;
            Throwable failure;
            // A failure anywhere in this labeled block stores the throwable and breaks out past
            // the output step, so out[0] is never set on error.
            decode: {
                if (alphabet != null) {
                    int alphabetLength = alphabet.length;
                    char[] decodedAlphabet = new char[alphabetLength];
                    for (int index = 0; index < alphabetLength; index++) {
                        char encodedChar = alphabet[index];
                        char decodedChar;
                        try {
                            Object[] args = {(int) encodedChar};
                            // Looked up once per key. On a miss, the class is loaded, the method
                            // name is decoded and the Method is cached, so later characters reuse
                            // it.
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                int classId = Color.alpha(0) + 935;
                                long uptimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class type = (Class) ReflectionCache.loadClass(classId,
                                        (uptimeNanos < 0L ? -1 : uptimeNanos == 0L ? 0 : 1) + 34,
                                        (char) (android.os.Process.myPid() >> 22));
                                byte start = (byte) 0;
                                byte seed = (byte) start;
                                Object[] nameOut = new Object[1];
                                decodeMethodName(start, seed, (byte) seed, nameOut);
                                method = type.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            decodedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        decodedAlphabet[index] = decodedChar;
                    }
                    alphabet = decodedAlphabet;
                }
                // Uses the same cache key as the alphabet loop, so the lookup is already a hit
                // whenever the alphabet held at least one character.
                char encodedSize = encodedGridSize;
                char gridSize;
                try {
                    Object[] args = {(int) encodedSize};
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getScrollBarSize() >> 8)
                                + 935, 34 - ImageFormat.getBitsPerPixel(0),
                                (char) ExpandableListView.getPackedPositionType(0L));
                        byte start = (byte) 0;
                        byte seed = (byte) start;
                        Object[] nameOut = new Object[1];
                        decodeMethodName(start, seed, (byte) seed, nameOut);
                        method = type.getMethod((String) nameOut[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    gridSize = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                // The result holds exactly length characters, so source must hold at least length
                // characters.
                char[] result = new char[length];
                int pairLength;
                // An odd length leaves the last character without a partner, and it is only
                // shifted back by offset. For length 5, pairs start at 0 and 2 and index 4 stands
                // alone.
                if (length % 2 != 0) {
                    pairLength = length - 1;
                    result[pairLength] = (char) (source[pairLength] - offset);
                } else {
                    pairLength = length;
                }
                // Lengths 0 and 1 skip pair decoding entirely.
                if (pairLength > 1) {
                    state.index = 0;
                    while (state.index < pairLength) {
                        int flow = decodeFlowCounter + 97;
                        decodeFlowMarker = flow % 128;
                        int parity = flow % 2;
                        state.firstChar = source[state.index];
                        state.secondChar = source[state.index + 1];
                        // Two identical characters are not looked up in the grid; each is just
                        // shifted back by offset.
                        if (state.firstChar == state.secondChar) {
                            result[state.index] = (char) (state.firstChar - offset);
                            result[state.index + 1] = (char) (state.secondChar - offset);
                        } else {
                            int column;
                            try {
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) gridSize;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) gridSize;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) gridSize;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) gridSize;
                                args[1] = state;
                                args[0] = state;
                                // The returned column is compared with state.secondColumn below,
                                // and each of the three branches uses the row and column values
                                // held in state after this call.
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(449
                                            - TextUtils.getTrimmedLength(""),
                                            42 - ExpandableListView.getPackedPositionType(0L),
                                            (char) (AndroidCharacter.getMirror('0') + 20988));
                                    byte start = (byte) 0;
                                    byte seed = (byte) start;
                                    Object[] nameOut = new Object[1];
                                    decodeMethodName(start, seed, (byte) (seed + 3), nameOut);
                                    method = type.getMethod((String) nameOut[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                // The result is unboxed from Integer, so a null return throws
                                // inside the try and is handled like any other failure.
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            // Same-column case: the first index comes from a second reflective
                            // helper, and the second is row times gridSize plus column.
                            if (column == state.secondColumn) {
                                int firstPosition;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) gridSize;
                                    args[8] = state;
                                    args[7] = (int) gridSize;
                                    args[6] = (int) gridSize;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) gridSize;
                                    args[2] = (int) gridSize;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        int classId = 1535 - KeyEvent.keyCodeFromString("");
                                        float distance = PointF.length(0.0F, 0.0F);
                                        Class type = (Class) ReflectionCache.loadClass(classId,
                                                35 - (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1),
                                                (char) (KeyEvent.getMaxKeyCode() >> 16));
                                        byte start = (byte) 0;
                                        byte seed = (byte) nameTable.length;
                                        Object[] nameOut = new Object[1];
                                        decodeMethodName(start, (byte) start, seed, nameOut);
                                        method = type.getMethod((String) nameOut[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    firstPosition = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                int secondPosition = state.secondRow * gridSize + state.secondColumn;
                                result[state.index] = alphabet[firstPosition];
                                result[state.index + 1] = alphabet[secondPosition];
                                int flowAfter = decodeFlowCounter + 9;
                                decodeFlowMarker = flowAfter % 128;
                                int parityAfter = flowAfter % 2;
                            } else if (state.firstRow == state.secondRow) {
                                // Same-row case: each column moves one step left with wraparound.
                                // With gridSize 5, column 0 becomes 4 and column 3 becomes 2.
                                state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize;
                                state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize;
                                int firstPosition = state.firstRow * gridSize + state.firstColumn;
                                int secondPosition = state.secondRow * gridSize + state.secondColumn;
                                result[state.index] = alphabet[firstPosition];
                                result[state.index + 1] = alphabet[secondPosition];
                            } else {
                                // Rectangle case: each character takes the other character's
                                // column within its own row. firstRow 1 with secondColumn 3 and
                                // gridSize 5 gives index 8.
                                int firstPosition = state.firstRow * gridSize + state.secondColumn;
                                int secondPosition = state.secondRow * gridSize + state.firstColumn;
                                result[state.index] = alphabet[firstPosition];
                                result[state.index + 1] = alphabet[secondPosition];
                            }
                        }
                        // Moves past the pair just written.
                        state.index += 2;
                        int flowEnd = decodeFlowCounter + 75;
                        decodeFlowMarker = flowEnd % 128;
                        int parityEnd = flowEnd % 2;
                    }
                }
                // Every output character, including an unpaired last one, is XORed with the same
                // fixed mask as the final step.
                for (int position = 0; position < length; position++) {
                    result[position] ^= 0x359a;
                }
                out[0] = new String(result);
                return;
            }
            // Method.invoke wraps exceptions thrown by the target method, so the cause is rethrown
            // when present and the real error reaches the caller.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Passing checked throwables through sneakyThrow lets this method omit a throws
            // clause.
            throw sneakyThrow(undeclared);
        }
    }

    // Builds a reflective method name from the running differences stored in the name table.
    private static void decodeMethodName(int lengthSeed, byte indexSeed, byte valueSeed, Object[] out) {
        // Names always have an odd length: lengthSeed 2 gives 5 bytes. With a table present, the
        // first byte is valueSeed * 2 + 103, and each later byte subtracts the next nameTable
        // entry from the one before it.
        int length = lengthSeed * 2 + 1;
        int value = valueSeed * 2 + 103;
        byte[] table = nameTable;
        // index is incremented before each byte is written, and the subtraction then reads that
        // same slot, so the first entry read is at this start value plus one.
        int index = 3 - indexSeed * 4;
        byte[] result = new byte[length];
        int position;
        // Without a table, the starting value comes from index and length instead of valueSeed.
        if (table == null) {
            position = 0;
            value = -index + length;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            result[position] = (byte) value;
            if (++position == length) {
                // String(byte[], int hibyte) with hibyte 0 maps each byte to a char from 0 to 255,
                // with no charset decoding.
                out[0] = new String(result, 0);
                return;
            }
            value = -table[index] + value;
        }
    }

    /**
     * Resets nameTable and nameSeed to their fixed starting values.
     */
    static void initTables() {
        nameTable = new byte[]{};
        nameSeed = 185;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable leaves unchanged while the
        // compiler treats it as unchecked. The RuntimeException return type lets callers write
        // throw sneakyThrow(t).
        throw (T) thrown;
    }
}
