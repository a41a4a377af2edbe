/*
 * Extends ErrorInfo with a category and nests two error kinds, each paired with a static formatter
 * class. DetailedErrorFormatter reads the code, type code and description from the wrapped
 * VSPError, and it builds a five-entry parameter map whose keys come from its decode routine.
 * SecondaryErrorFormatter builds a one-entry map and a timestamp text in the same way. Both decode
 * routines turn input characters into output characters by calling static methods found through
 * reflection and cached in ReflectionCache under fixed integer ids, so later calls reuse the
 * Method. Each formatter's methods also update shared static counters on every call, without
 * synchronization.
 */
package com.pelvinex.android.vdca.app.proxy;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError;

import java.lang.reflect.Method;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Adds a category string; both nested error kinds inherit it, and both formatters place it in
 * their parameter maps.
 */
public interface PaymentError extends ErrorInfo {

    String getCategory();

    /**
     * Error kind backed by a VSPError, exposing summary, amount text, status code and status text
     * alongside the inherited title, description and params.
     */
    interface DetailedError extends PaymentError {

        VSPError getVspError();

        String getSummary();

        String getAmountText();

        String getStatusCode();

        String getStatusText();

        /**
         * Holds only static helpers; they keep no per-error state, but all of them read and write
         * the shared counters declared below.
         */
        public static final class DetailedErrorFormatter {

            /**
             * Table read by buildName at a running position; set by initNameBytes during class
             * initialization.
             */
            private static byte[] nameBytes = null;
            private static int nameSeed = 0;
            /**
             * decodeIndex and decodeOffset are written only as a sum mod 128, so they stay in
             * 0..127.
             */
            private static int decodeIndex;
            private static int decodeOffset;
            /**
             * index and offset are updated by the public methods, always as a sum mod 128, so they
             * stay in 0..127.
             */
            private static int index;
            private static int offset;
            /**
             * XOR-ed with a constant to seed the permutation, and passed unchanged as the third
             * argument of the per-character reflective call.
             */
            private static long key;

            static {
                // Runs first so that nameBytes is non-null before any buildName call can happen.
                initNameBytes();
                decodeIndex = 0;
                decodeOffset = 1;
                index = 0;
                offset = 1;
                key = 5217609484802885208L;
            }

            /**
             * Returns the interned result of decode; args[0] must hold a DetailedError, or the
             * cast throws ClassCastException.
             */
            public static Object decodeIndexed(Object[] args, int tag, int inverseTag, int time) {
                DetailedError detailedError = (DetailedError) args[0];
                int i = 2 % 2;
                // Advances index from offset; for example, offset 1 gives 6.
                int i2 = offset + 5;
                index = i2 % 128;
                int i3 = i2 % 2;
                int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
                Object[] result = new Object[1];
                decode("", packedPositionGroup, result);
                // Interning makes equal decoded keys share one String instance.
                String text = ((String) result[0]).intern();
                int i4 = offset + 51;
                index = i4 % 128;
                int i5 = i4 % 2;
                return text;
            }

            /**
             * Both branches do identical work, so the returned text does not depend on the parity
             * of index + 99; the step only records the sum in offset (for example, index 0 gives
             * 99).
             */
            public static String getAmountTextOf(DetailedError detailedError) {
                int i = 2 % 2;
                int i2 = index + 99;
                offset = i2 % 128;
                Object text;
                if (i2 % 2 == 0) {
                    int capsMode = TextUtils.getCapsMode("", 0, 0);
                    Object[] result = new Object[1];
                    decode("", capsMode, result);
                    text = result[0];
                } else {
                    int capsMode = TextUtils.getCapsMode("", 0, 0);
                    Object[] result = new Object[1];
                    decode("", capsMode, result);
                    text = result[0];
                }
                return ((String) text).intern();
            }

            // Decodes an encoded string into out[0]
            private static void decode(String s, int shift, Object[] out) {
                if ("".equals(s)) { out[0] = ""; return; }
                try {
                    int i1 = 2 % 2;
                    // For example, decodeOffset 1 gives 80, which becomes decodeIndex.
                    int i2 = decodeOffset + 79;
                    decodeIndex = i2 % 128;
                    Object source;
                    if (i2 % 2 != 0) {
                        int i3 = 31 / 0;
                        // Each branch turns s into its characters and carries null through
                        // unchanged to the char[] cast below.
                        if (s == null) {
                            source = s;
                        } else {
                            source = s.toCharArray();
                        }
                    } else if (s == null) {
                        source = s;
                    } else {
                        source = s.toCharArray();
                    }
                    char[] chars = (char[]) source;
                    CharPermuter state = new CharPermuter();
                    // Permutes the input using the mixed key and the caller's shift; the resulting
                    // array is then rewritten in place from position 4 onward.
                    char[] output = CharPermuter.permute(key ^ 0x5cfb41d05d94ffa8L, chars, shift);
                    // Positions 0..3 act as a four-char header: each later char is XOR-ed with
                    // header char index % 4, and only positions 4 onward reach the output string.
                    state.index = 4;
                    while (state.index < output.length) {
                        int i3 = decodeIndex + 19;
                        decodeOffset = i3 % 128;
                        int i4 = i3 % 2;
                        // Position relative to the end of the header; for example, index 7 gives
                        // offset 3.
                        state.offset = state.index - 4;
                        int pos = state.index;
                        // For example, at index 6 the char is XOR-ed with output[2]. The header is
                        // never rewritten, so these reads always see the permuted values.
                        long mixed = output[state.index] ^ output[state.index % 4];
                        long relative = state.offset;
                        long keyValue = key;
                        Throwable error;
                        invoke: {
                            char charValue;
                            try {
                                Object[] args = new Object[3];
                                args[2] = keyValue;
                                args[1] = relative;
                                args[0] = mixed;
                                // Method is resolved reflectively once and cached by id
                                Object method = ReflectionCache.cache.get(-1580678376);
                                // On a miss, the class comes from loadClass with three computed
                                // arguments and the name from buildName. The target must be static
                                // (invoke gets a null receiver), take three longs and return a
                                // Character.
                                if (method == null) {
                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    Class type = (Class) ReflectionCache.loadClass(796
                                            - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                            34 - android.os.Process.getGidForName(""),
                                            (char) (13331 - TextUtils.indexOf("", "")));
                                    byte b1 = (byte) 0;
                                    byte b2 = (byte) b1;
                                    Object[] name = new Object[1];
                                    buildName(b1, b2, (byte) (b2 + 1), name);
                                    method = type.getMethod((String) name[0], long.class, long.class, long.class);
                                    ReflectionCache.cache.put(-1580678376, method);
                                }
                                // Unboxing fails if the method returns null. Any failure leaves
                                // the labelled block and goes to the rethrow below.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break invoke;
                            }
                            // Only positions at index 4 or above are written, so the header chars
                            // read through index % 4 stay as permute produced them.
                            output[pos] = charValue;
                            try {
                                Object[] args = new Object[2];
                                // The same CharPermuter goes in both arguments; nothing else in
                                // this loop changes state.index, so the loop ends only if this
                                // call advances it.
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.cache.get(-158238883);
                                if (method == null) {
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    Class type = (Class) ReflectionCache.loadClass(1784
                                            - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                            36 - (android.os.Process.myTid() >> 22),
                                            (char) (48 - AndroidCharacter.getMirror('0')));
                                    byte b1 = (byte) 0;
                                    byte b2 = (byte) b1;
                                    Object[] name = new Object[1];
                                    buildName(b1, b2, (byte) b2, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.cache.put(-158238883, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break invoke;
                            }
                            int i5 = decodeIndex + 101;
                            decodeOffset = i5 % 128;
                            int i6 = i5 % 2;
                            continue;
                        }
                        // Reflection wraps a target's exception in InvocationTargetException, so
                        // the cause is rethrown when present to surface the original failure.
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    // Drops the four header chars; for example, a 10-char permuted array yields a
                    // 6-char string.
                    out[0] = new String(output, 4, output.length - 4);
                } catch (Throwable thrown) {
                    // Lets any Throwable, checked or not, leave a method that declares none.
                    throw sneakyThrow(thrown);
                }
            }

            /**
             * Returns the VSPError's description only when offset + 43 is even; for example,
             * offset 1 gives 44, so it returns normally.
             */
            public static String getSummaryOf(DetailedError detailedError) {
                int i = 2 % 2;
                int i2 = offset + 43;
                index = i2 % 128;
                int i3 = i2 % 2;
                // A null getVspError() result throws NullPointerException at the next call.
                VSPError vspError = detailedError.getVspError();
                if (i3 != 0) {
                    vspError.getDescription();
                    ((Object) null).hashCode();
                    throw null;
                }
                return vspError.getDescription();
            }

            /**
             * Returns the VSPError's code; the method returns normally only when index + 95,
             * computed after index is updated, is odd.
             */
            public static String getStatusCodeOf(DetailedError detailedError) {
                int i = 2 % 2;
                int i2 = offset + 57;
                index = i2 % 128;
                int i3 = i2 % 2;
                String statusCode = detailedError.getVspError().getCode();
                int i4 = index + 95;
                offset = i4 % 128;
                if (i4 % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return statusCode;
            }

            /**
             * Reads the code of the VSPError's type, so getType() must be non-null; returns
             * normally only when index + 75 is odd.
             */
            public static String getTypeCodeOf(DetailedError detailedError) {
                int i = 2 % 2;
                int i2 = offset + 69;
                index = i2 % 128;
                int i3 = i2 % 2;
                String code = detailedError.getVspError().getType().getCode();
                int i4 = index + 75;
                offset = i4 % 128;
                if (i4 % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return code;
            }

            /**
             * Builds five pairs in fixed order: category, amount text, summary, status code and
             * status text, each keyed by a decoded string whose shift comes from a different
             * framework call. If two keys decode to the same string, mutableMapOf keeps the later
             * value.
             */
            public static Map<String, Object> toParamMap(DetailedError detailedError) {
                int i = 2 % 2;
                int i2 = offset + 117;
                index = i2 % 128;
                int i3 = i2 % 2;
                Pair[] pairs = new Pair[5];
                int longPressShift = ViewConfiguration.getLongPressTimeout() >> 16;
                Object[] categoryKey = new Object[1];
                decode("", longPressShift, categoryKey);
                pairs[0] = TuplesKt.to(((String) categoryKey[0]).intern(), detailedError.getCategory());
                // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an int, so
                // this shift is zero.
                int rgbOffset = -16777216 - Color.rgb(0, 0, 0);
                Object[] amountKey = new Object[1];
                decode("", rgbOffset, amountKey);
                pairs[1] = TuplesKt.to(((String) amountKey[0]).intern(), detailedError.getAmountText());
                int keyCode = KeyEvent.keyCodeFromString("");
                Object[] summaryKey = new Object[1];
                decode("", keyCode, summaryKey);
                pairs[2] = TuplesKt.to(((String) summaryKey[0]).intern(), detailedError.getSummary());
                float maxVolume = AudioTrack.getMaxVolume();
                // Maps the sign of the maximum volume to 1 minus -1, 0 or 1; a positive maximum
                // gives 0.
                int volumeShift = 1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                Object[] statusCodeKey = new Object[1];
                decode("", volumeShift, statusCodeKey);
                pairs[3] = TuplesKt.to(((String) statusCodeKey[0]).intern(), detailedError.getStatusCode());
                // The alpha byte of 0 is 0, so this shift is zero.
                int alpha = Color.alpha(0);
                Object[] statusTextKey = new Object[1];
                decode("", alpha, statusTextKey);
                pairs[4] = TuplesKt.to(((String) statusTextKey[0]).intern(), detailedError.getStatusText());
                // mutableMapOf gives a mutable map that keeps insertion order, so callers see the
                // keys in the order above and may modify the map.
                Map mutableMapOf = MapsKt.mutableMapOf(pairs);
                int i4 = index + 57;
                offset = i4 % 128;
                // Returns normally only when index + 57 is odd.
                if (i4 % 2 == 0) {
                    throw null;
                }
                return mutableMapOf;
            }

            public static String getDisplayText(DetailedError detailedError) {
                // Wraps the error in a one-element array to match decodeIndexed's Object[]
                // parameter; the time argument is the current millis truncated to int.
                return (String) decodeIndexed(new Object[]{detailedError}, 845891125, -845891125, (int) System.currentTimeMillis());
            }

            // Builds a reflective method name into out[0]
            private static void buildName(byte b1, short s, byte b2, Object[] out) {
                // Builds s*4 + 1 bytes. The first byte is b2 + 115, or 3 - b1*4 + s*4 when
                // nameBytes is null. Each later byte adds nameBytes at a running position that
                // starts at 4 - b1*4. Both callers here pass s = 0, so the name has one character
                // and nameBytes is never read. The String(byte[], 0) constructor maps each byte to
                // a char with high byte 0.
                int i = 3 - b1 * 4;
                int i1 = s * 4;
                byte[] bs = nameBytes;
                int i2 = b2 + 115;
                byte[] bs1 = new byte[i1 + 1];
                int i3;
                if (bs == null) {
                    i3 = 0;
                    i2 = i + i1;
                } else {
                    i3 = 0;
                }
                while (true) {
                    bs1[i3] = (byte) i2;
                    i++;
                    if (i3 == i1) {
                        out[0] = new String(bs1, 0);
                        return;
                    }
                    i3++;
                    i2 = bs[i] + i2;
                }
            }

            /**
             * Called from the static initializer before the counters and key are assigned.
             */
            static void initNameBytes() {
                nameBytes = new byte[]{};
                nameSeed = 29;
            }

            /**
             * The cast to T is unchecked under erasure, so the Throwable propagates as it is. The
             * RuntimeException return type lets callers write throw sneakyThrow(...) to satisfy
             * the compiler.
             */
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    /**
     * Error kind with no members beyond PaymentError; its formatter supplies a timestamp text and
     * a one-entry parameter map.
     */
    public interface SecondaryError extends PaymentError {

        public static final class SecondaryErrorFormatter {

            private static byte[] nameBytes = null;
            /**
             * Read by both reflective lookups to derive buildName's arguments.
             */
            private static int nameSeed;
            private static int decodeIndex;
            private static int decodeOffset;
            private static int offset;
            private static int index;
            /**
             * Passed as the second int argument of the per-character reflective call.
             */
            private static int key;

            static {
                // initNameBytes runs right after and overwrites this, so the seed after class
                // initialization is the value initNameBytes assigns.
                nameSeed = 0;
                initNameBytes();
                decodeIndex = 0;
                decodeOffset = 1;
                offset = 0;
                index = 1;
                key = -109630744;
            }

            /**
             * Chooses one of two decode setups by the parity of offset + 89; for example, offset 0
             * gives 89, which is odd, so the second branch runs. In both branches, base depends on
             * the sign of uptimeMillis.
             */
            public static String getTimestampText(SecondaryError secondaryError) {
                int i = 2 % 2;
                int i2 = offset + 89;
                index = i2 % 128;
                int i3 = i2 % 2;
                long uptimeMillis = SystemClock.uptimeMillis();
                Object text;
                if (i3 == 0) {
                    int shift = View.combineMeasuredStates(0, 1) * 2;
                    int length = 22 >> ViewConfiguration.getKeyRepeatTimeout() / 29;
                    Object[] result = new Object[1];
                    decode(21619 >> (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), shift, true, length,
                            "", result);
                    text = result[0];
                } else {
                    // combineMeasuredStates(0, 0) ORs two zeros, giving shift 2; any key-repeat
                    // timeout under 65536 ms gives length 11.
                    int shift = View.combineMeasuredStates(0, 0) + 2;
                    int length = 11 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                    Object[] result = new Object[1];
                    decode((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 130, shift, true, length,
                            "", result);
                    text = result[0];
                }
                return ((String) text).intern();
            }

            /**
             * Builds a mutable one-entry map from a decoded key to the category; returns normally
             * only when index + 117 is even.
             */
            public static Map<String, Object> getParamMap(SecondaryError secondaryError) {
                int i = 2 % 2;
                int i2 = index + 109;
                offset = i2 % 128;
                int i3 = i2 % 2;
                Pair[] pairs = new Pair[1];
                // getDefaultSize returns the given size 0 for a zero (unspecified) measure spec,
                // so base is 131.
                int base = 131 - View.getDefaultSize(0, 0);
                int shift = TextUtils.getCapsMode("", 0, 0) + 3;
                int length = 7 - ExpandableListView.getPackedPositionType(0L);
                Object[] result = new Object[1];
                decode(base, shift, false, length, "", result);
                pairs[0] = TuplesKt.to(((String) result[0]).intern(), secondaryError.getCategory());
                Map mutableMapOf = MapsKt.mutableMapOf(pairs);
                int i4 = index + 117;
                offset = i4 % 128;
                if (i4 % 2 != 0) {
                    throw null;
                }
                return mutableMapOf;
            }

            // Decodes an encoded string into out[0], optionally rotating and reversing it
            private static void decode(int base, int shift, boolean reverse, int length, String s, Object[] out) {
                // Each input char has base added and is replaced by a reflective (int, int) call
                // with that sum and key, followed by a second reflective call on the DecodeState.
                // After length chars, the buffer is left-rotated by shift and reversed if
                // requested.
                if ("".equals(s)) { out[0] = ""; return; }
                try {
                    int i = 2 % 2;
                    // Processing continues only when decodeIndex + 39 is odd; for example,
                    // decodeIndex 0 gives 39.
                    int i2 = decodeIndex + 39;
                    decodeOffset = i2 % 128;
                    if (i2 % 2 == 0) {
                        throw null;
                    }
                    char[] chars = (char[]) (s != null ? s.toCharArray() : s);
                    DecodeState state = new DecodeState();
                    // The output has exactly length chars whatever the input's length, so s must
                    // supply at least length chars or chars[state.index] throws
                    // ArrayIndexOutOfBoundsException.
                    char[] output = new char[length];
                    state.index = 0;
                    Throwable error;
                    outer: while (true) {
                        if (state.index >= length) {
                            // Left-rotates through a copy; for example, ABCDE with shift 2 becomes
                            // CDEAB. A shift larger than length makes arraycopy throw.
                            if (shift > 0) {
                                state.shift = shift;
                                char[] copy = new char[length];
                                System.arraycopy(output, 0, copy, 0, length);
                                System.arraycopy(copy, 0, output, length - state.shift, state.shift);
                                System.arraycopy(copy, state.shift, output, 0, length - state.shift);
                                int i3 = decodeOffset + 113;
                                decodeIndex = i3 % 128;
                                int i4 = i3 % 2;
                            }
                            if (reverse) {
                                char[] reversed = new char[length];
                                state.index = 0;
                                // As in the main loop, state.index changes only through the
                                // reflective call on state, so this loop ends only if that call
                                // advances it.
                                while (state.index < length) {
                                    // For example, with length 5, position 0 takes output[4].
                                    reversed[state.index] = output[length - state.index - 1];
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = state;
                                        args[0] = state;
                                        // Shares id -939326053 with the per-character step below,
                                        // so whichever runs first fills the entry and the other
                                        // reuses it.
                                        Object method = ReflectionCache.cache.get(-939326053);
                                        if (method == null) {
                                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                            int classId = (elapsedRealtimeNanos < 0L ? -1
                                                    : elapsedRealtimeNanos == 0L ? 0 : 1) + 1854;
                                            int classArg = 35 - Color.green(0);
                                            long elapsedRealtime = SystemClock.elapsedRealtime();
                                            Class type = (Class) ReflectionCache.loadClass(classId, classArg,
                                                    (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)
                                                    + 27145));
                                            byte b1 = (byte) (nameSeed - 1);
                                            byte b2 = (byte) (b1 - 1);
                                            Object[] name = new Object[1];
                                            buildName(b1, b2, (byte) b2, name);
                                            method = type.getMethod((String) name[0], Object.class, Object.class);
                                            ReflectionCache.cache.put(-939326053, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        error = e;
                                        break outer;
                                    }
                                }
                                output = reversed;
                            }
                            out[0] = new String(output);
                            return;
                        }
                        // Records the source char in state before base is added to it.
                        state.current = chars[state.index];
                        output[state.index] = (char) (base + state.current);
                        int pos = state.index;
                        char encoded = output[pos];
                        int keyValue = key;
                        char charValue;
                        try {
                            Object[] args = new Object[2];
                            args[1] = keyValue;
                            args[0] = (int) encoded;
                            // Method is resolved reflectively once and cached by id
                            Object method = ReflectionCache.cache.get(191352537);
                            // On a miss, the class comes from loadClass and the name from
                            // buildName; the target must be static, take two ints and return a
                            // Character.
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getFadingEdgeLength()
                                        >> 16) + 1855, (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 35,
                                        (char) (27146 - KeyEvent.keyCodeFromString("")));
                                byte b2 = (byte) (nameSeed - 2);
                                byte b3 = (byte) b2;
                                Object[] name = new Object[1];
                                buildName(b2, b3, (byte) b3, name);
                                method = type.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.cache.put(191352537, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break;
                        }
                        // Writes the reflective result back at the same position before the state
                        // step.
                        output[pos] = charValue;
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.cache.get(-939326053);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getTouchSlop()
                                        >> 8) + 1855, View.getDefaultSize(0, 0) + 35,
                                        (char) (27146 - View.MeasureSpec.makeMeasureSpec(0, 0)));
                                byte b2 = (byte) (nameSeed - 1);
                                byte b3 = (byte) (b2 - 1);
                                Object[] name = new Object[1];
                                buildName(b2, b3, (byte) b3, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.cache.put(-939326053, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Returns to the length check; only a failed second call reaches the
                            // break and the rethrow.
                            continue;
                        } catch (Throwable e) {
                            error = e;
                        }
                        break;
                    }
                    // Unwraps InvocationTargetException so the target's own exception is the one
                    // thrown.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Builds a reflective method name into out[0]
            private static void buildName(short s, byte b1, short s1, Object[] out) {
                // Builds 1 - 2*s1 bytes, so s1 must be zero or negative. The first byte is s*2 +
                // 104, or b1*4 + 4 + s1*2 when nameBytes is null. Each later byte subtracts
                // nameBytes at a running position starting at b1*4 + 4. With the seed set by
                // initNameBytes, both callers pass s1 = 0, so the name has one character and
                // nameBytes is not read.
                int i = s1 * 2;
                int i1 = b1 * 4 + 4;
                int i2 = s * 2 + 104;
                byte[] bs = nameBytes;
                byte[] bs1 = new byte[1 - i];
                int i3 = 0 - i;
                int i4;
                if (bs == null) {
                    i4 = 0;
                    i2 = i1 + -i3;
                    i1++;
                } else {
                    i4 = 0;
                }
                while (true) {
                    bs1[i4] = (byte) i2;
                    if (i4 == i3) {
                        out[0] = new String(bs1, 0);
                        return;
                    }
                    i4++;
                    i2 += -bs[i1];
                    i1++;
                }
            }

            static void initNameBytes() {
                // The seed assigned here is what both reflective lookups subtract from to form
                // buildName's arguments, so changing it changes every generated name.
                nameBytes = new byte[]{};
                nameSeed = 2;
            }

            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
