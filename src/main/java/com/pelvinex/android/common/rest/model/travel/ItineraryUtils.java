/*
 * Provides static helpers over travel itinerary models: compareByDate orders two itineraries by
 * parsed departure date, equalDestinations matches two destinations by state code and otherwise by
 * numeric country code, and sameDestinations compares two destination lists as sets. Each public
 * method also steps the shared counters counterA and counterB modulo 128, and these never change
 * its result. The date pattern is produced at run time by decryptString. That method runs a
 * 16-round cipher over two-character blocks, and each half-round step is a static method fetched
 * by reflection and cached in ReflectionCache.methodCache. The static initializer sets all key
 * state before any method can run.
 */
package com.pelvinex.android.common.rest.model.travel;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.DateHelper;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public final class ItineraryUtils {
    /**
     * Byte table read by decryptString0 as running deltas; initKeys assigns it from the static
     * initializer.
     */
    private static byte[] keyBytes = null;
    private static int keySeed = 0;
    /**
     * Counters stepped by decryptString; each new value is taken modulo 128, so it stays in
     * 0..127.
     */
    private static int stateA;
    private static int stateB;
    /**
     * Counters stepped by the public methods, also kept in 0..127.
     */
    private static int counterA;
    private static int counterB;
    /**
     * Key characters mixed into the half-rounds of decryptString: keyB and keyD feed the update of
     * the right half, keyC and keyE the update of the left half.
     */
    private static char keyC;
    private static char keyE;
    private static char keyB;
    private static char keyD;

    static {
        // initKeys runs before the assignments below, so keyBytes is set before any decode can
        // read it.
        initKeys();
        stateA = 0;
        stateB = 1;
        counterA = 0;
        counterB = 1;
        keyC = '\ue1b9';
        keyE = '\ue6c0';
        keyB = '\ubc04';
        keyD = '\ucc53';
    }

    /**
     * Returns -1 when itinerary1 departs before itinerary2, 1 when it departs after, and 0 when
     * the dates are equal or either date fails to parse; for example, departures one day apart in
     * that order give -1. This makes it usable as a Comparator body for sorting by departure date.
     */
    public static int compareByDate(Itinerary itinerary1,
            Itinerary itinerary2) {
        int mod = 2 % 2;
        // The key repeat timeout shifted right by 16 is 0 for any timeout below 65536 ms, so the
        // pattern length is then 10.
        int patternLength = 10 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        Object[] patternOut = new Object[1];
        decryptString("", patternLength, patternOut);
        // Interning lets repeated calls share one String instance for the pattern.
        String pattern = ((String) patternOut[0]).intern();
        DateHelper dateHelper = new DateHelper(pattern);
        // Breaking out of this labelled block means date1 is before date2 and leads to the -1 path
        // after it.
        isBefore: {
            try {
                // Both dates are parsed with the same DateHelper; a ParseException from either one
                // returns 0, so unparseable itineraries compare as equal.
                Date date1 = dateHelper.parse(itinerary1.getDepartureDate());
                Date date2 = dateHelper.parse(itinerary2.getDepartureDate());
                if (date1.before(date2)) {
                    break isBefore;
                }
                // Not before and not equal means date1 is after date2.
                if (!date1.equals(date2)) {
                    return 1;
                }
            } catch (ParseException parseex) {
                return 0;
            }
            // Reached only when the two dates are equal.
            int step = counterA + 77;
            counterB = step % 128;
            int parity = step % 2;
            return 0;
        }
        int step = counterB + 93;
        counterA = step % 128;
        int parity = step % 2;
        return -1;
    }

    /**
     * Returns true for the same reference, or when both destinations have non-empty, equal state
     * codes. If obj has a non-empty state code and destination has none, the result is false and
     * country codes are never checked. Only when obj has a null or empty state code do the numeric
     * country codes decide, and both must be non-empty and equal.
     */
    public static boolean equalDestinations(Destination destination,
            Object obj) {
        int mod = 2 % 2;
        int step = counterA + 63;
        counterB = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        if (destination == obj) {
            return true;
        }
        // The cast has no type check, so a non-Destination obj throws ClassCastException; a null
        // obj with a non-null destination throws NullPointerException on the next line.
        Destination destination1 = (Destination) obj;
        // Leaving this block by break means obj has a null or empty state code, which hands the
        // decision to the country codes.
        noStateCode: {
            if (destination1.getStateCode() != null) {
                int step2 = counterA + 1;
                counterB = step2 % 128;
                if (step2 % 2 == 0) {
                    boolean empty = destination1.getStateCode().isEmpty();
                    int trap = 6 / 0;
                    if (empty) {
                        break noStateCode;
                    }
                } else if (destination1.getStateCode().isEmpty()) {
                    break noStateCode;
                }
                // Reached only when obj has a non-empty state code, so destination must have one
                // too, or the method falls to return false.
                if (destination.getStateCode() != null) {
                    int step3 = counterB + 25;
                    counterA = step3 % 128;
                    int parity = step3 % 2;
                    if (!destination.getStateCode().isEmpty()) {
                        int step4 = counterA + 79;
                        counterB = step4 % 128;
                        boolean equals;
                        if (step4 % 2 == 0) {
                            equals = destination.getStateCode().equals(destination1.getStateCode());
                            int trap = 26 / 0;
                        } else {
                            equals = destination.getStateCode().equals(destination1.getStateCode());
                        }
                        return equals;
                    }
                }
                return false;
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing code on either side gives
        // false.
        if (!TextUtils.isEmpty(destination1.getNumericalCountryCode())
                && !TextUtils.isEmpty(destination.getNumericalCountryCode())) {
            int step2 = counterA + 77;
            counterB = step2 % 128;
            if (step2 % 2 == 0) {
                destination.getNumericalCountryCode().equals(destination1.getNumericalCountryCode());
                throw null;
            }
            if (destination.getNumericalCountryCode().equals(
                    destination1.getNumericalCountryCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copying both lists into HashSets ignores order and duplicates, so [A, B, A] equals [B, A].
     * Elements are matched with Destination's equals and hashCode, not with equalDestinations, and
     * a null list throws NullPointerException.
     */
    public static boolean sameDestinations(List<Destination> destinations1,
            List<Destination> destinations2) {
        int mod = 2 % 2;
        boolean equals = new HashSet<>(destinations1)
                .equals(new HashSet<>(destinations2));
        int step = counterA + 3;
        counterB = step % 128;
        int parity = step % 2;
        return equals;
    }

    // Decodes an encoded string constant in two-character blocks and stores it in out[0].
    private static void decryptString(String str, int len,
            Object[] out) {
        // An empty input yields an empty result at once, without touching the counters or the
        // cipher.
        if ("".equals(str)) { out[0] = ""; return; }
        try {
            int mod = 2 % 2;
            int step = stateB + 39;
            int next = step % 128;
            stateA = next;
            Object source;
            converted: {
                if (step % 2 != 0) {
                    int trap = 11 / 0;
                    if (str == null) {
                        source = str;
                        break converted;
                    }
                } else if (str == null) {
                    source = str;
                    break converted;
                }
                next += 71;
                stateB = next % 128;
                int parity = next % 2;
                source = str.toCharArray();
            }
            char[] input = (char[]) source;
            Position2 position = new Position2();
            // Output has the input's size; the input must have even length, because each block
            // reads index and index + 1.
            char[] output = new char[input.length];
            position.index = 0;
            char[] block = new char[2];
            // The loop does not advance position itself. The reflected call made after each block
            // moves it, and the two writes at index and index + 1 need a step of 2 to keep blocks
            // aligned.
            while (position.index < input.length) {
                block[0] = input[position.index];
                block[1] = input[position.index + 1];
                // sum starts at 58224 and drops by 40503 after each round, so it is 17721 in round
                // 1 and -22782 in round 2.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable error;
                    failed: {
                        // Each of the 16 rounds first updates the right half from the left, then
                        // updates the left half from the new right, so the second step must see
                        // the updated block[1].
                        if (round < 16) {
                            char right = block[1];
                            char left = block[0];
                            // By operator precedence this is (left + sum) ^ ((left << 4) + k),
                            // where k is keyB XORed with the long constant and cut to its low 16
                            // bits by the char cast.
                            int mixed = left + sum ^ (left << 4) + (char) (int) (keyB ^ 0xd8f775ed9f111d2L);
                            int shifted = left >>> 5;
                            char key = keyD;
                            char newRight;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) key;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) right;
                                // The half-round method is looked up under a fixed cache key. On
                                // the first miss it is resolved from a class loaded by
                                // ReflectionCache and stored, so later rounds and blocks reuse the
                                // same Method.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    method = ((Class) ReflectionCache.loadClass((elapsedRealtimeNanos < 0L ? -1
                                            : elapsedRealtimeNanos == 0L ? 0 : 1) + 102,
                                            (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 34,
                                            (char) (ViewConfiguration.getEdgeSlop() >> 16)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                // The static method gets the old right half, the mixed value, the
                                // shifted value and the key as ints, and returns the new right
                                // half as a Character.
                                newRight = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                // Any failure in the lookup or the call jumps to the shared
                                // handler after the round loop.
                                error = e;
                                break failed;
                            }
                            block[1] = newRight;
                            char oldLeft = block[0];
                            int mixed2 = newRight + sum ^ (newRight << 4) + (char) (int) (keyC ^ 0xd8f775ed9f111d2L);
                            int shifted2 = newRight >>> 5;
                            char key2 = keyE;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) key2;
                                args[2] = shifted2;
                                args[1] = mixed2;
                                args[0] = (int) oldLeft;
                                // This uses the same cache key as the first half-round, so the
                                // lookup below runs only if the entry is still missing.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classSeed = (android.os.Process.myTid() >> 22) + 103;
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    method = ((Class) ReflectionCache.loadClass(classSeed,
                                            35
                                            - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                            (char) TextUtils.getTrimmedLength("")))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                newLeft = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            block[0] = newLeft;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After 16 rounds the finished block is written at the cursor position,
                        // and only then is the cursor advanced.
                        output[position.index] = block[0];
                        output[position.index + 1] = block[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            // The cursor step is a second cached reflected static method that
                            // takes the Position2 as both arguments; its name is built by
                            // decryptString0.
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class clazz = (Class) ReflectionCache.loadClass((currentThreadTimeMillis < -1L ? -1
                                        : currentThreadTimeMillis == -1L ? 0 : 1) + 1142,
                                        36 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                        (char) (24942 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)));
                                byte nameBase = (byte) 0;
                                byte nameSeed = (byte) nameBase;
                                Object[] nameOut = new Object[1];
                                decryptString0(nameBase, nameSeed, (byte) (nameSeed - 1), nameOut);
                                method = clazz.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Success leaves the round loop and returns to the block loop with the
                            // advanced cursor.
                            break;
                        } catch (Throwable e) {
                            error = e;
                        }
                    }
                    // Method.invoke wraps exceptions thrown by the invoked method in
                    // InvocationTargetException, so the cause is rethrown when present to surface
                    // the real error.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
            // Only the first len characters are kept; a len larger than the input length throws
            // StringIndexOutOfBoundsException.
            out[0] = new String(output, 0, len);
        } catch (Throwable thr) {
            // sneakyThrow lets checked exceptions leave without a throws clause on this method.
            throw sneakyThrow(thr);
        }
    }

    // Builds a string from running sums over keyBytes and stores it in out[0].
    private static void decryptString0(int base, byte lengthSeed, short offset,
            Object[] out) {
        // result has 1 - 4 * lengthSeed bytes, so lengthSeed must be zero or negative. With
        // lengthSeed 0 the output is one byte equal to base * 3 + 114, and keyBytes is never
        // indexed.
        int scaled = lengthSeed * 4;
        // index is incremented before each read, so the first delta added is keyBytes[offset + 5].
        int index = offset + 4;
        byte[] bytes = keyBytes;
        int value = base * 3 + 114;
        byte[] result = new byte[1 - scaled];
        int last = 0 - scaled;
        int pos;
        if (bytes == null) {
            pos = 0;
            value = last + value;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            result[pos] = (byte) value;
            // Each step writes the running value and then adds the next table byte; the loop ends
            // once pos reaches last, the final index of result.
            if (pos == last) {
                // The String(byte[], int hibyte) constructor turns each byte into one char whose
                // high byte is 0.
                out[0] = new String(result, 0);
                return;
            }
            pos++;
            value += bytes[index];
        }
    }

    /**
     * Called from the static initializer to assign keyBytes and keySeed.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keySeed = 217;
    }

    /**
     * The cast to T is unchecked and erased, so the Throwable is thrown unchanged, checked or not;
     * the RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(
            Throwable t) throws T {
        throw (T) t;
    }
}
