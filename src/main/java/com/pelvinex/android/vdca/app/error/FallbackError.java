/*
 * Holds an error response mapped from JSON and answers the ApiErrorInfo getters from it. The
 * description comes from error_description, and the detail comes from error_details or else error.
 * Each getter also advances the shared static counters stateIndex and stateIndexB, which modulo
 * 128 keeps in 0..127. getErrorDetail reads the first details map under a key built by
 * decodeChars. decodeChars resolves two static helper methods through ReflectionCache once and
 * then reuses them, with buildLookupName supplying their names. The static block must run initKeys
 * and set keyLong before decodeChars runs, because both feed it.
 */
package com.pelvinex.android.vdca.app.error;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class FallbackError extends ApiErrorInfo {
    private ErrorData data;
    /**
     * Backs getErrorText, and is the detail fallback when no details are present.
     */
    private String error;

    @SerializedName("error_description")
    private String errorDescription;

    /**
     * Only the first map in this list is consulted. A null or empty list makes getErrorDetail fall
     * back to error.
     */
    @SerializedName("error_details")
    public List<Map<String, String>> errorDetails;

    /**
     * Returns the mapped error_description after advancing stateIndex and stateIndexB modulo 128.
     */
    @Override
    public String getErrorDescription() {
        int unused = 2 % 2;
        int counter = stateIndexB + 99;
        int state = stateIndex = counter % 128;
        int parity = counter % 2;
        String errorDescription = this.errorDescription;
        int counter2 = state + 17;
        stateIndexB = counter2 % 128;
        if (counter2 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return errorDescription;
    }

    /**
     * Returns null after advancing the counters. The raw error string is reachable through
     * getErrorText.
     */
    @Override
    public String getError() {
        int unused = 2 % 2;
        int counter = stateIndexB + 29;
        int state = stateIndex = counter % 128;
        int parity = counter % 2;
        int counter2 = state + 53;
        stateIndexB = counter2 % 128;
        if (counter2 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return null;
    }

    /**
     * Returns the error field, stepping stateIndexB and then stateIndex. For example, with
     * stateIndex 0 the counter is 81, stateIndexB becomes 81, and stateIndex becomes (81 + 85) %
     * 128 = 38.
     */
    @Override
    public String getErrorText() {
        int unused = 2 % 2;
        int counter = stateIndex + 81;
        int state = counter % 128;
        stateIndexB = state;
        int parity = counter % 2;
        String error = this.error;
        if (parity == 0) {
            int trap = 91 / 0;
        }
        state += 85;
        stateIndex = state % 128;
        int parity2 = state % 2;
        return error;
    }

    /**
     * When errorDetails holds at least one map, returns that first map's value for a decoded key,
     * which is null if the map lacks the key. Otherwise returns error.
     */
    @Override
    public String getErrorDetail() {
        int unused = 2 % 2;
        List<Map<String, String>> errorDetails = this.errorDetails;
        // The labelled block lets both the null case and the empty case break out to the shared
        // fallback below.
        detail: {
            if (errorDetails != null) {
                int counter = stateIndexB + 59;
                stateIndex = counter % 128;
                if (counter % 2 != 0) {
                    boolean empty = errorDetails.isEmpty();
                    int trap = 29 / 0;
                    if (empty) {
                        break detail;
                    }
                } else if (errorDetails.isEmpty()) {
                    break detail;
                }
                int counter2 = stateIndex + 43;
                stateIndexB = counter2 % 128;
                int parity = counter2 % 2;
                Map<String, String> errorDetail = this.errorDetails.get(0);
                int seed = -1 - ExpandableListView.getPackedPositionChild(0L);
                Object[] result = new Object[1];
                // decodeChars writes its string into result[0]. Interning lets repeated calls
                // share one key instance.
                decodeChars("", seed, result);
                return errorDetail.get(((String) result[0]).intern());
            }
        }
        // Reached for a null or empty list. The counter step after this read does not change the
        // returned value.
        String error = this.error;
        int counter = stateIndexB + 57;
        stateIndex = counter % 128;
        int parity = counter % 2;
        return error;
    }

    /**
     * Builds a string from a permuted char array. CharPermuter.permute reorders the chars using
     * keyLong and i. Each char from index 4 on is combined with one of the first four and replaced
     * by a reflected helper's result. The first four chars are then dropped from the output.
     * Failures inside reflected calls are unwrapped to their cause and rethrown unchecked.
     */
    private static void decodeChars(String str, int i, Object[] objArr) {
        if ("".equals(str)) { objArr[0] = ""; return; }
        try {
            int unused = 2 % 2;
            int counter = flagC + 113;
            flagD = counter % 128;
            int parity = counter % 2;
            Object chars;
            if (str != null) {
                chars = str.toCharArray();
                int counter2 = flagD + 31;
                flagC = counter2 % 128;
                int parity2 = counter2 % 2;
            } else {
                chars = str;
            }
            char[] cArr = (char[]) chars;
            CharPermuter charPermuter = new CharPermuter();
            // keyLong is masked before permuting, so changing keyLong in the static block changes
            // every decoded result.
            char[] cArr2 = CharPermuter.permute(keyLong ^ 0x5cfb41d05d94ffa8L, cArr, i);
            charPermuter.offset = 4;
            // Starts at 4 because the first four permuted chars serve only as mixing input.
            // Position p is XORed with position p % 4, so p = 9 mixes with index 1.
            while (charPermuter.offset < cArr2.length) {
                charPermuter.count = charPermuter.offset - 4;
                int position = charPermuter.offset;
                long mixed = cArr2[charPermuter.offset] ^ cArr2[charPermuter.offset % 4];
                long count = charPermuter.count;
                long key = keyLong;
                Throwable failure;
                step: {
                    char value;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = count;
                        args[0] = mixed;
                        // The (long, long, long) helper is looked up once under this cache key and
                        // stored. Later chars and later calls then skip resolveClass and
                        // getMethod.
                        Object method = ReflectionCache.cache.get(-1580678376);
                        if (method == null) {
                            int classKey = 795 - TextUtils.indexOf("", '0', 0, 0);
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            Class type = (Class) ReflectionCache.resolveClass(classKey,
                                    36 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                    (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)
                                    + 13331));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] name = new Object[1];
                            buildLookupName(zero, zeroCopy, (byte) zeroCopy, name);
                            // buildLookupName with base 0 yields this helper's name. The second
                            // helper below uses base 1, which gives a different one-char name.
                            method = type.getMethod((String) name[0], long.class, long.class, long.class);
                            ReflectionCache.cache.put(-1580678376, method);
                        }
                        // The helper's Character replaces the char at this position. Positions
                        // 0..3 are never overwritten, so every later p % 4 lookup still sees the
                        // original first four chars.
                        value = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break step;
                    }
                    cArr2[position] = value;
                    try {
                        Object[] args = new Object[2];
                        args[1] = charPermuter;
                        args[0] = charPermuter;
                        Object method = ReflectionCache.cache.get(-158238883);
                        if (method == null) {
                            int classKey = MotionEvent.axisFromString("") + 1785;
                            int nameLength = 36 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class type = (Class) ReflectionCache.resolveClass(classKey, nameLength,
                                    (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] name = new Object[1];
                            buildLookupName(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                            // Passes charPermuter in both argument slots. Nothing else in the loop
                            // moves charPermuter.offset, so this call must advance it for the loop
                            // to end.
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.cache.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, args);
                        // Skips the failure handling below, which only a caught Throwable reaches.
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                // Method.invoke wraps a helper's own exception in InvocationTargetException.
                // Throwing the cause when present surfaces the helper's error directly.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Drops the four leading chars, which only served as mixing input.
            objArr[0] = new String(cArr2, 4, cArr2.length - 4);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a name of seed * 3 + 1 chars. The first byte is 116 - base, plus pos when keyBytesAlt
     * is null, and each next byte adds keyBytesAlt[pos] to the previous one. With seed 0, as in
     * both calls here, end is 0, so the loop returns after one byte and keyBytesAlt is never read.
     * new String(buffer, 0) sets each char's high byte to 0.
     */
    private static void buildLookupName(short seed, int multiplier, short base, Object[] out) {
        int end = seed * 3;
        int pos = 3 - multiplier * 3;
        int value = 116 - base;
        byte[] key = keyBytesAlt;
        byte[] buffer = new byte[end + 1];
        int idx;
        if (key == null) {
            idx = 0;
            value = pos + value;
        } else {
            idx = 0;
        }
        while (true) {
            buffer[idx] = (byte) value;
            int nextIdx = idx + 1;
            if (idx == end) {
                out[0] = new String(buffer, 0);
                return;
            }
            pos++;
            byte next = key[pos];
            idx = nextIdx;
            value = next + value;
        }
    }

    /**
     * Runs first in the static block. It leaves keyBytesAlt non-null, so buildLookupName takes the
     * branch that does not add pos.
     */
    static void initKeys() {
        keyBytesAlt = new byte[]{};
        keySeedAlt = 236;
    }

    private static byte[] keyBytesAlt;
    private static int keySeedAlt;
    /**
     * decodeChars uses this key twice: masked for permute, and raw as the third argument of the
     * per-char helper.
     */
    private static long keyLong;
    /**
     * decodeChars steps flagC and flagD, and the getters step stateIndex and stateIndexB, each
     * kept below 128 by modulo.
     */
    private static int flagC;
    private static int flagD;

    private static int stateIndex;
    private static int stateIndexB;

    static {
        initKeys();
        flagC = 0;
        flagD = 1;
        stateIndex = 0;
        stateIndexB = 1;
        keyLong = 3675896943247725560L;
    }

    /**
     * Throws any Throwable without a throws clause by casting it to an inferred unchecked type.
     * The RuntimeException return type only lets callers write throw rethrow(x), so that statement
     * ends the path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
