/*
 * Holds the itinerary object that Gson fills from the "travelItinerary" JSON key, and builds its
 * toString text from encoded character data rather than string literals. toString asks
 * decryptChars for a prefix and a one-character suffix and places the itinerary text between them.
 * decryptChars maps each charTable entry through two methods found by reflection and cached in
 * ReflectionCache.methodCache, and hands a shared IndexHolder to a third reflective call between
 * characters. The names of those methods come from decryptString, which derives bytes from
 * keyBytes. The static fields are shared by all instances and are set once in the static block,
 * where initKeys runs first.
 */
package com.pelvinex.android.common.rest.model.travel;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.lang.reflect.Method;

public final class TravelItineraryWrapper {
    /**
     * Gson reads and writes this field under the JSON name "travelItinerary" rather than the Java
     * field name; getItinerary returns it and toString embeds it.
     */
    @SerializedName("travelItinerary")
    private Itinerary itinerary;
    /**
     * Only ever assigned 0, in the static block; decryptChars adds 21 or 73 to it to pick a
     * branch, so in this code the odd-sum branches run.
     */
    private static int stateCounter;
    private static int stateNext;
    private static int stepState;
    /**
     * Only set to 1; getItinerary and toString add to it and store the remainder mod 128 in
     * stepState.
     */
    private static int stepOffset;
    /**
     * Passed as the third argument of the per-character decode method in decryptChars, so each
     * character depends on this value as well as on its position and the mask.
     */
    private static long key;
    /**
     * Read by decryptString as the run of differences between successive bytes of a built name.
     */
    private static byte[] keyBytes;
    /**
     * Read by decryptChars at offset + index for each character it builds.
     */
    private static char[] charTable;

    private static int seed;

    static {
        // Runs before the other assignments, so keyBytes and seed are set before any method of the
        // class can run.
        initKeys();
        stateCounter = 0;
        stateNext = 1;
        stepState = 0;
        stepOffset = 1;
        charTable = new char[]{};
        key = 8118684072559798498L;
    }

    public Itinerary getItinerary() {
        int unused = 2 % 2;
        // stepOffset is only ever 1, so second below is 2 and even; the parity test fails and the
        // stored itinerary is returned, which is null if Gson never set it.
        int offset = stepOffset;
        int first = offset + 33;
        stepState = first % 128;
        int firstParity = first % 2;
        Itinerary itinerary = this.itinerary;
        int second = offset + 1;
        stepState = second % 128;
        if (second % 2 != 0) {
            throw null;
        }
        return itinerary;
    }

    @Override
    public String toString() {
        int unused = 2 % 2;
        // View.resolveSize(0, 0) yields 0 and TextUtils.indexOf("", "") yields 0, so the prefix is
        // read from charTable starting at offset 0 with mask 0.
        char prefixMask = (char) View.resolveSize(0, 0);
        int prefixOffset = TextUtils.indexOf("", "");
        long uptimeMillis = SystemClock.uptimeMillis();
        // The sign of the uptime plus 48 gives the prefix length: 49 characters whenever the
        // uptime is positive.
        int prefixLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 48;
        Object[] prefixOut = new Object[1];
        decryptChars(prefixMask, prefixOffset, prefixLength, prefixOut);
        // intern returns the pooled instance, so repeated toString calls share one String object
        // for equal decoded text.
        String prefix = ((String) prefixOut[0]).intern();
        // String.valueOf turns a missing itinerary into the text "null" rather than throwing.
        String itineraryText = String.valueOf(itinerary);
        char suffixMask = (char) TextUtils.indexOf("", "", 0, 0);
        int suffixOffset = 48 - (byte) KeyEvent.getModifierMetaStateMask();
        // getTrimmedLength("") is 0, so the suffix is exactly one character long.
        int suffixLength = 1 - TextUtils.getTrimmedLength("");
        Object[] suffixOut = new Object[1];
        decryptChars(suffixMask, suffixOffset, suffixLength, suffixOut);
        // The result is ordered as the decoded prefix, the itinerary text, a literal apostrophe,
        // then the decoded suffix.
        String result = prefix + itineraryText + "'" + ((String) suffixOut[0]).intern();
        // With stepOffset at 1, next is 94 and stepState becomes 94.
        int next = stepOffset + 93;
        stepState = next % 128;
        int parity = next % 2;
        return result;
    }

    // Decodes length characters of charTable starting at offset, using helpers resolved by reflection.
    private static void decryptChars(char mask, int offset, int length, Object[] out) {
        try {
            int unused = 2 % 2;
            // The holder carries the current character index into the reflective step method. No
            // statement in this method increments holder.index, so both loops move forward only
            // through that call.
            IndexHolder holder = new IndexHolder();
            // Holds the raw long result for each character; the second loop narrows each value to
            // a char.
            long[] decoded = new long[length];
            holder.index = 0;
            Throwable failure;
            while (true) {
                // Once the first loop has filled all length slots, the index is reset and the
                // second loop copies the values into chars. A length of 0 skips both loops and
                // yields an empty String.
                if (holder.index >= length) {
                    char[] chars = new char[length];
                    holder.index = 0;
                    while (true) {
                        if (holder.index >= length) {
                            out[0] = new String(chars);
                            return;
                        }
                        // stateCounter stays 0, so state is 73 and odd, and the copy after the if
                        // runs rather than the branch inside it.
                        int state = stateCounter + 73;
                        stateNext = state % 128;
                        if (state % 2 == 0) {
                            chars[holder.index] = (char) (int) decoded[holder.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                // Lookups are cached under fixed int keys. On a miss, the class
                                // comes from ReflectionCache.resolveClass and the name from
                                // decryptString, and the found Method is stored so later
                                // characters and calls skip the lookup.
                                Object method = ReflectionCache.methodCache.get(997724515);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.resolveClass(TextUtils.lastIndexOf("", '0', 0)
                                            + 1144, KeyEvent.getDeadChar(0, 0) + 35,
                                            (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 24942));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] nameOut = new Object[1];
                                    // A lengthSeed of 0 makes decryptString build a name of 1 - 0
                                    // = 1 byte.
                                    decryptString(zero, zeroCopy, (byte) (zeroCopy | 6), nameOut);
                                    method = type.getMethod((String) nameOut[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(997724515, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            ((Object) null).hashCode();
                            throw null;
                        }
                        chars[holder.index] = (char) (int) decoded[holder.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = holder;
                            args[0] = holder;
                            Object method = ReflectionCache.methodCache.get(997724515);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.resolveClass(1142
                                        - ExpandableListView.getPackedPositionChild(0L), 35 - View.getDefaultSize(0, 0),
                                        (char) (View.combineMeasuredStates(0, 0) + 24942));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] nameOut = new Object[1];
                                decryptString(zero, zeroCopy, (byte) (zeroCopy | 6), nameOut);
                                method = type.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    break;
                }
                // stateCounter stays 0, so state is 21 and odd, and the else branch, which reads
                // charTable at offset + index, is the one that runs.
                int state = stateCounter + 21;
                stateNext = state % 128;
                if (state % 2 == 0) {
                    int slot = holder.index;
                    char encoded = charTable[offset << holder.index];
                    long charValue;
                    try {
                        // The char is widened to int to fit the int parameter requested from
                        // getMethod below.
                        Object[] args = {(int) encoded};
                        Object method = ReflectionCache.methodCache.get(982565968);
                        if (method == null) {
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            Class type = (Class) ReflectionCache.resolveClass((currentThreadTimeMillis < -1L ? -1
                                    : currentThreadTimeMillis == -1L ? 0 : 1) + 694, View.MeasureSpec.getMode(0) + 33,
                                    (char) (TextUtils.indexOf("", '0', 0, 0) + 8572));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] nameOut = new Object[1];
                            decryptString(zero, zeroCopy, (byte) zeroCopy, nameOut);
                            method = type.getMethod((String) nameOut[0], int.class);
                            ReflectionCache.methodCache.put(982565968, method);
                        }
                        // The result is unboxed as Long; any other return type throws
                        // ClassCastException inside this try and takes the failure path.
                        charValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    long position = holder.index;
                    long keyValue = key;
                    long decodedValue;
                    try {
                        // The slots are filled from the last index down, but they end up as
                        // (charValue, position, key, mask), matching the long, long, long, int
                        // signature looked up below.
                        Object[] args = new Object[4];
                        args[3] = (int) mask;
                        args[2] = keyValue;
                        args[1] = position;
                        args[0] = charValue;
                        Object method = ReflectionCache.methodCache.get(-1144030592);
                        if (method == null) {
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            Class type = (Class) ReflectionCache.resolveClass((packedPositionForGroup < 0L ? -1
                                    : packedPositionForGroup == 0L ? 0 : 1) + 414,
                                    35 - (android.os.Process.myPid() >> 22),
                                    (char) (32578 - KeyEvent.keyCodeFromString("")));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] nameOut = new Object[1];
                            // The name lookups in this class differ only in the base argument, 0,
                            // 1 or 6, which shifts the first byte of the built name.
                            decryptString(zero, zeroCopy, (byte) (zeroCopy + 1), nameOut);
                            method = type.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, method);
                        }
                        decodedValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    decoded[slot] = decodedValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = ReflectionCache.methodCache.get(997724515);
                        if (method == null) {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            int classId = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1142;
                            int classSize = 34 - MotionEvent.axisFromString("");
                            long uptimeMillis = SystemClock.uptimeMillis();
                            Class type = (Class) ReflectionCache.resolveClass(classId, classSize,
                                    (char) (24943 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] nameOut = new Object[1];
                            decryptString(zero, zeroCopy, (byte) (zeroCopy | 6), nameOut);
                            method = type.getMethod((String) nameOut[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, method);
                        }
                        ((Method) method).invoke(null, args);
                        // On success, control returns to the top of the outer loop for the next
                        // index; a failed call falls out of the catch to the break with failure
                        // set.
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                } else {
                    int slot = holder.index;
                    // Each character comes from offset + index, so the caller's range must lie
                    // inside charTable. An out-of-range read is outside the inner try blocks and
                    // reaches the outer catch unchanged.
                    char encoded = charTable[offset + holder.index];
                    long charValue;
                    try {
                        Object[] args = {(int) encoded};
                        Object method = ReflectionCache.methodCache.get(982565968);
                        if (method == null) {
                            int classId = 695 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                            int classSize = 33 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class type = (Class) ReflectionCache.resolveClass(classId, classSize,
                                    (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 8570));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] nameOut = new Object[1];
                            decryptString(zero, zeroCopy, (byte) zeroCopy, nameOut);
                            method = type.getMethod((String) nameOut[0], int.class);
                            ReflectionCache.methodCache.put(982565968, method);
                        }
                        charValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    long position = holder.index;
                    long keyValue = key;
                    long decodedValue;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) mask;
                        args[2] = keyValue;
                        args[1] = position;
                        args[0] = charValue;
                        Object method = ReflectionCache.methodCache.get(-1144030592);
                        if (method == null) {
                            // Color.red(0) is 0, so the class argument here is 414.
                            Class type = (Class) ReflectionCache.resolveClass(414 - Color.red(0),
                                    (ViewConfiguration.getFadingEdgeLength() >> 16) + 35,
                                    (char) (View.resolveSize(0, 0) + 32578));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] nameOut = new Object[1];
                            decryptString(zero, zeroCopy, (byte) (zeroCopy + 1), nameOut);
                            method = type.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, method);
                        }
                        decodedValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    decoded[slot] = decodedValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = ReflectionCache.methodCache.get(997724515);
                        if (method == null) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class type = (Class) ReflectionCache.resolveClass((uptimeMillis < 0L ? -1
                                    : uptimeMillis == 0L ? 0 : 1) + 1142,
                                    (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 34,
                                    (char) (Color.blue(0) + 24942));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] nameOut = new Object[1];
                            decryptString(zero, zeroCopy, (byte) (zeroCopy | 6), nameOut);
                            method = type.getMethod((String) nameOut[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                // Reached only after a failed step call, because success continues the loop; it
                // leaves the outer loop with failure set.
                break;
            }
            // Reflective failures surface their underlying cause.
            Throwable cause = failure.getCause();
            // A throwable without a cause, such as NoSuchMethodException from getMethod or a
            // ClassCastException from an unboxing cast, is thrown as it stands. The cause thrown
            // here is also caught by the outer catch below.
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Checked and unchecked throwables pass on unchanged. rethrow never returns; the throw
            // keyword only tells the compiler this path ends.
            throw rethrow(undeclared);
        }
    }

    // Builds a method name from keyBytes by running subtraction.
    private static void decryptString(int offsetSeed, int lengthSeed, short base, Object[] out) {
        // The output length is 1 - 3 * lengthSeed and last is its final index. A lengthSeed of -2
        // gives 7 bytes with last at 6, 0 gives a single byte, and a positive value gives a
        // negative size and NegativeArraySizeException.
        int tripled = lengthSeed * 3;
        int value = base + 107;
        byte[] source = keyBytes;
        // This is the index in keyBytes of the first difference read; an offsetSeed of 0 starts at
        // index 4.
        int current = offsetSeed * 3 + 4;
        byte[] result = new byte[1 - tripled];
        int last = 0 - tripled;
        build: {
            int step;
            int written;
            int cursor;
            // Without a table, no first byte is written here, and the loop's first subtraction
            // uses value as its step.
            if (source == null) {
                step = value;
                written = 0;
                cursor = current;
            } else {
                int slot = 0;
                // The first byte is base + 107. Each later byte is the previous one minus the next
                // keyBytes entry, read from consecutive indices; a first byte of 100 with entries
                // 3 and 5 gives 100, 97, 92.
                result[slot] = (byte) value;
                written = slot + 1;
                if (slot == last) {
                    break build;
                }
                step = source[current];
                cursor = current;
                current = value;
            }
            while (true) {
                cursor++;
                int slot = written;
                current += -step;
                // Narrowing to byte makes each value wrap modulo 256.
                result[slot] = (byte) current;
                written = slot + 1;
                if (slot == last) {
                    break;
                }
                step = source[cursor];
            }
        }
        // The String(byte[], int hibyte) constructor puts hibyte 0 above each byte's low eight
        // bits, so every byte maps to a char from 0 to 255.
        out[0] = new String(result, 0);
    }

    /**
     * Called from the static block before the other fields are set. It replaces keyBytes and seed,
     * so a later call resets the table that decryptString reads.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        seed = 242;
    }

    /**
     * T is inferred as an unchecked type at the call site and the cast is erased, so the original
     * throwable is thrown without being declared or wrapped. The RuntimeException return type lets
     * callers write throw rethrow(x), so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
