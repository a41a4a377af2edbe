/*
 * Wraps one Itinerary for Gson under the JSON key travelItinerary and renders it as text. toString
 * joins a decoded prefix, the itinerary's own text and a decoded suffix, and both fixed parts come
 * from decryptString. That method first decodes the key table keyB one char at a time, then
 * reverses a two-character grid substitution over it, then XORs every char with a constant. Table
 * decoding and cell-index work are static methods fetched through reflection, cached in
 * ReflectionCache.methodCache and handed a shared CipherState. The method names for those lookups
 * are built by buildString from keyBytes.
 */
package com.pelvinex.android.common.rest.model.travel;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;

import java.lang.reflect.Method;

public class ItineraryWrapper2 {
    /**
     * Byte table read by buildString as running deltas; initKeys assigns it from the static
     * initializer.
     */
    private static byte[] keyBytes = null;
    private static int keySeed = 0;
    /**
     * Counters stepped by decryptString, each taken modulo 128.
     */
    private static int stateA;
    private static int stateB;
    /**
     * Counters stepped by toString, each taken modulo 128.
     */
    private static int counterA;
    private static int counterB;
    /**
     * Encoded grid table. decryptString maps each char through a reflected decoder into a fresh
     * array and reads cells from that copy, so this array itself is never changed.
     */
    private static char[] keyB;
    /**
     * Encoded grid width, decoded by the same reflected method into the local named fallback.
     */
    private static char keyC;
    /**
     * A null itinerary is allowed here and prints as null in toString.
     */
    @SerializedName("travelItinerary")
    private Itinerary itinerary;

    static {
        initKeys();
        stateA = 0;
        stateB = 1;
        counterA = 0;
        counterB = 1;
        keyB = new char[]{};
        keyC = '\uf4eb';
    }

    /**
     * Stores the reference as given, so later changes to the Itinerary show up in toString.
     */
    public ItineraryWrapper2(Itinerary itinerary) {
        this.itinerary = itinerary;
    }

    /**
     * The result is prefix + String.valueOf(itinerary) + suffix, so a null itinerary renders as
     * null between the two fixed parts.
     */
    @Override
    public String toString() {
        int mod = 2 % 2;
        // getPackedPositionGroup(0L) is 0, so the prefix length is 42. The key byte is 84 plus the
        // touch slop shifted right by 8, which is 84 while the slop is below 256.
        int prefixLength = ExpandableListView.getPackedPositionGroup(0L) + 42;
        byte prefixKey = (byte) ((ViewConfiguration.getTouchSlop() >> 8) + 84);
        Object[] prefixOut = new Object[1];
        decryptString(prefixLength, "",
                prefixKey, prefixOut);
        String prefix = ((String) prefixOut[0]).intern();
        String itineraryText = String.valueOf(itinerary);
        // getPackedPositionType(0L) is the group type 0 and Color.blue(0) is 0, so the suffix has
        // length 1 and key byte 18.
        int suffixLength = ExpandableListView.getPackedPositionType(0L) + 1;
        byte suffixKey = (byte) (Color.blue(0) + 18);
        Object[] suffixOut = new Object[1];
        decryptString(suffixLength, "", suffixKey, suffixOut);
        String text = prefix + itineraryText + "" + ((String) suffixOut[0]).intern();
        int step = counterA + 21;
        counterB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return text;
    }

    // Decodes an encoded string constant with a grid cipher over the key table and stores it in out[0].
    private static void decryptString(int len, String str, byte b, Object[] out) {
        // An empty input yields an empty result at once, without touching the counters or the key
        // table.
        if ("".equals(str)) { out[0] = ""; return; }
        try {
            int mod = 2 % 2;
            int step = stateB + 65;
            stateA = step % 128;
            int parity = step % 2;
            // A null str gives a null array, which throws when it is indexed below, and the error
            // is rethrown unchecked.
            char[] keyTable = (char[]) (str != null ? str.toCharArray() : str);
            // state carries the cursor pos, the pair being worked on (first, second) and the grid
            // coordinates row1, col1, row2, col2. This method only reads those coordinates except
            // in the same-row case, so the reflected helpers must set them.
            CipherState state = new CipherState();
            char[] table = keyB;
            Throwable error;
            failed: {
                // Each encoded char goes through the reflected decoder into newTable; a null keyB
                // skips this step and leaves table null.
                if (table != null) {
                    int length = table.length;
                    char[] newTable = new char[length];
                    for (int i = 0; i < length; i++) {
                        char encoded = table[i];
                        char decoded;
                        try {
                            Object[] args = {(int) encoded};
                            // The decoder is cached under one key, so the class load and name
                            // building below run only on the first miss.
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                int classSeed = 935 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Class clazz = (Class) ReflectionCache.loadClass(classSeed,
                                        36 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                        (char) TextUtils.getOffsetAfter("", 0));
                                byte nameOffset = (byte) -1;
                                // buildString gets lengthSeed 0, so the method name is one char
                                // computed from the key table's length.
                                byte nameSeed = (byte) keyBytes.length;
                                Object[] nameOut = new Object[1];
                                buildString(nameOffset, (byte) (nameOffset + 1), nameSeed, nameOut);
                                method = clazz.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            decoded = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                        newTable[i] = decoded;
                    }
                    table = newTable;
                }
                // keyC goes through the same cached decoder to give the grid width, and every row
                // and column computation below uses it.
                char key = keyC;
                char fallback;
                try {
                    Object[] args = {(int) key};
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        Class clazz = (Class) ReflectionCache.loadClass(ExpandableListView.getPackedPositionType(0L)
                                + 935, -16777181 - Color.rgb(0, 0, 0),
                                (char) (ViewConfiguration.getScrollDefaultDelay() >> 16));
                        byte nameOffset = (byte) -1;
                        byte nameSeed = (byte) keyBytes.length;
                        Object[] nameOut = new Object[1];
                        buildString(nameOffset, (byte) (nameOffset + 1), nameSeed, nameOut);
                        method = clazz.getMethod((String) nameOut[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    fallback = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    error = e;
                    break failed;
                }
                // With an odd len the last char has no partner, so it is decoded alone by
                // subtracting b, and the pair loop covers only the first len - 1 chars; for len 1,
                // clen is 0 and the loop is skipped.
                char[] plain = new char[len];
                int clen;
                if (len % 2 != 0) {
                    clen = len - 1;
                    plain[clen] = (char) (keyTable[clen] - b);
                } else {
                    clen = len;
                }
                // clen is even here, so pos + 1 always stays in range while pairs are decoded left
                // to right.
                if (clen > 1) {
                    state.pos = 0;
                    while (state.pos < clen) {
                        int l4 = stateB + 79;
                        stateA = l4 % 128;
                        int l4Parity = l4 % 2;
                        state.first = keyTable[state.pos];
                        state.second = keyTable[state.pos + 1];
                        // A doubled pair is not looked up in the grid; both chars are only shifted
                        // down by b.
                        if (state.first == state.second) {
                            plain[state.pos] = (char) (state.first - b);
                            plain[state.pos + 1] = (char) (state.second - b);
                        } else {
                            int column;
                            try {
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) fallback;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) fallback;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) fallback;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) fallback;
                                args[1] = state;
                                args[0] = state;
                                // This helper gets the shared state and the grid width, and its
                                // int result is compared with col2 to pick one of three cases.
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    Class clazz = (Class) ReflectionCache.loadClass(450
                                            - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                            (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 41,
                                            (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 21036));
                                    byte nameOffset = (byte) -1;
                                    byte nameLength = (byte) (nameOffset + 1);
                                    Object[] nameOut = new Object[1];
                                    buildString(nameOffset, nameLength, (byte) (nameLength + 1), nameOut);
                                    method = clazz.getMethod((String) nameOut[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            // When the result equals col2, a second reflected helper gives the
                            // first cell and the second cell is row2 * width + col2; with width 5,
                            // row2 1 and col2 3 that is cell 8.
                            if (column == state.col2) {
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) fallback;
                                    args[8] = state;
                                    args[7] = (int) fallback;
                                    args[6] = (int) fallback;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) fallback;
                                    args[2] = (int) fallback;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        Class clazz = (Class) ReflectionCache.loadClass((elapsedRealtime < 0L ? -1
                                                : elapsedRealtime == 0L ? 0 : 1) + 1534,
                                                35 - (android.os.Process.myTid() >> 22),
                                                (char) (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                        byte nameOffset = (byte) -1;
                                        byte nameLength = (byte) (nameOffset + 1);
                                        Object[] nameOut = new Object[1];
                                        buildString(nameOffset, nameLength, (byte) nameLength, nameOut);
                                        method = clazz.getMethod((String) nameOut[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    error = e;
                                    break failed;
                                }
                                int secondIndex = state.row2 * fallback + state.col2;
                                plain[state.pos] = table[firstIndex];
                                plain[state.pos + 1] = table[secondIndex];
                            } else if (state.row1 == state.row2) {
                                state.col1 = (state.col1 + fallback - 1) % fallback;
                                state.col2 = (state.col2 + fallback - 1) % fallback;
                                int firstIndex = state.row1 * fallback + state.col1;
                                int secondIndex = state.row2 * fallback + state.col2;
                                plain[state.pos] = table[firstIndex];
                                plain[state.pos + 1] = table[secondIndex];
                            } else {
                                int firstIndex = state.row1 * fallback + state.col2;
                                int secondIndex = state.row2 * fallback + state.col1;
                                plain[state.pos] = table[firstIndex];
                                plain[state.pos + 1] = table[secondIndex];
                            }
                        }
                        state.pos += 2;
                    }
                }
                // Every output char is XORed with the same 16-bit mask, including the odd last
                // char and doubled pairs, so this step must stay after the grid decoding.
                for (int n = 0; n < len; n++) {
                    plain[n] ^= 0x359a;
                }
                String result = new String(plain);
                int l2 = stateA + 51;
                stateB = l2 % 128;
                if (l2 % 2 == 0) {
                    throw null;
                }
                out[0] = result;
                return;
            }
            // Method.invoke wraps exceptions from the invoked method, so the cause is rethrown
            // when present to surface the real error.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thr) {
            // sneakyThrow lets checked exceptions leave without a throws clause on this method.
            throw sneakyThrow(thr);
        }
    }

    // Builds a string from running sums over keyBytes and stores it in out[0].
    private static void buildString(int offset, int lengthSeed, byte valueSeed,
            Object[] out) {
        // The buffer holds 3 * lengthSeed + 1 bytes and starts at 111 - 2 * valueSeed. Every call
        // in this class passes lengthSeed 0, so one byte is produced and keyBytes is never
        // indexed.
        int value = 111 - valueSeed * 2;
        // index is incremented before each read, so the first delta added is keyBytes[offset + 5].
        int index = offset + 4;
        byte[] bytes = keyBytes;
        int length = lengthSeed * 3 + 1;
        byte[] buffer = new byte[length];
        int pos;
        if (bytes == null) {
            pos = 0;
            value = index + length;
        } else {
            pos = 0;
        }
        // Each step writes the running value, stops once the buffer is full, and otherwise adds
        // the next table byte.
        while (true) {
            index++;
            int nextPos = pos + 1;
            buffer[pos] = (byte) value;
            if (nextPos == length) {
                // The String(byte[], int hibyte) constructor turns each byte into one char whose
                // high byte is 0.
                out[0] = new String(buffer, 0);
                return;
            }
            byte delta = bytes[index];
            pos = nextPos;
            value = delta + value;
        }
    }

    /**
     * Called from the static initializer to assign keyBytes and keySeed.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keySeed = 251;
    }

    /**
     * The erased cast rethrows the Throwable unchanged; the return type only lets callers write
     * throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(
            Throwable t) throws T {
        throw (T) t;
    }
}
