/*
 * Builds the text labels and parameter maps attached to threat and timestamp reports, where every
 * map key, and some values, come out of private decoders rather than literals.
 * TimestampReport.ReceiptDecoder decodes characters by shifting, rotating and optionally reversing
 * them, while ThreatReport.ErrorDecoder decrypts pairs of ints through Feistel-style rounds driven
 * by BlockCipher. Both decoders resolve helper methods by reflection on first use and keep them in
 * ReflectionCache.cache under fixed int keys, so later calls reuse the same Method. Each helper
 * class also keeps static counters, updated modulo 128 on every call, whose parity picks which
 * argument set or branch runs next.
 */
package com.pelvinex.android.vdca.app.proxy;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError;

import java.lang.reflect.Method;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Every report supplies a threat name, which both nested buildParams methods place as the value of
 * their first map entry; the rest of the contract comes from ErrorInfo.
 */
public interface Report
        extends ErrorInfo {

    /**
     * Declares no members of its own; ReceiptDecoder below holds the helpers that take a
     * TimestampReport, though only buildParams reads from it.
     */
    interface TimestampReport
            extends Report {

        /**
         * Has no instance state: the public methods share lastState and seedValue, and decodeText
         * shares decodeIndex and decodeCounter, all as plain static writes with no locking.
         */
        final class ReceiptDecoder {
            /**
             * Byte table that decodeBytes adds into its running value; set by initKeyBytes before
             * any decode can run.
             */
            private static byte[] keyBytes = null;
            private static int keyPadding = 0;
            /**
             * decodeIndex and decodeCounter feed each other inside decodeText, each kept in 0 to
             * 127 by the modulo.
             */
            private static int decodeIndex;
            private static int decodeCounter;
            /**
             * lastState and seedValue form a chain: getLabel derives seedValue from lastState and
             * then lastState from seedValue, so each call shifts the parity the next call sees.
             */
            private static int lastState;
            private static int seedValue;
            /**
             * Passed unchanged as the second argument of the per-character reflective transform in
             * decodeText.
             */
            private static int charKey;

            static {
                // Runs first so keyBytes is set before decodeBytes, reached through decodeText,
                // can read it.
                initKeyBytes();
                decodeIndex = 0;
                decodeCounter = 1;
                lastState = 0;
                seedValue = 1;
                charKey = -109630890;
            }

            /**
             * Returns a decoded label; the report argument is not read. The parity of lastState +
             * 109 picks one of two argument sets for decodeText: with lastState 0, state is 109,
             * odd, so the second set is used.
             */
            public static String getLabel(TimestampReport report) {
                int parity = 2 % 2;
                int state = lastState + 109;
                seedValue = state % 128;
                Object decoded;
                if (state % 2 == 0) {
                    // makeMeasureSpec(1, 0) packs size 1 with mode 0 into the int 1, so the offset
                    // is 27874 >> 1, that is 13937.
                    int offset = 27874 >> View.MeasureSpec.makeMeasureSpec(1, 0);
                    int rotation = ViewConfiguration.getWindowTouchSlop() - 94;
                    int length = 25 - View.MeasureSpec.getMode(1);
                    Object[] result;
                    // decodeText reports through a one-element array; resultHolder and result name
                    // the same array, so reading resultHolder[0] picks up what decodeText stored.
                    Object[] resultHolder = result = new Object[1];
                    decodeText(offset, rotation, false, length, "", result);
                    decoded = resultHolder[0];
                } else {
                    // makeMeasureSpec(0, 0) and getMode(0) are both 0, so this branch asks for
                    // offset 272 and length 15 with reversal; any touch slop under 256 shifts to
                    // 0, leaving rotation 4.
                    int offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 272;
                    int rotation = 4 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                    int length = 15 - View.MeasureSpec.getMode(0);
                    Object[] result;
                    Object[] resultHolder = result = new Object[1];
                    decodeText(offset, rotation, true, length, "", result);
                    decoded = resultHolder[0];
                }
                // intern returns the pooled instance, so equal labels from repeated calls are the
                // same String object.
                String label = ((String) decoded).intern();
                // Advances the chain again: from seedValue 109, next is 192 and lastState becomes
                // 64.
                int next = seedValue + 83;
                lastState = next % 128;
                if (next % 2 != 0) {
                    int crash = 76 / 0;
                }
                return label;
            }

            /**
             * Builds a two-entry mutable map: a decoded key mapped to the report's threat name,
             * and a second decoded key mapped to a decoded string value. Each of the three
             * decodeText calls takes its offset, rotation and length from platform calls that
             * return fixed results for these inputs.
             */
            public static Map<String, Object> buildParams(TimestampReport report) {
                int parity = 2 % 2;
                int state = lastState + 73;
                seedValue = state % 128;
                int branch = state % 2;
                Pair[] pairs = new Pair[2];
                // resolveSize(0, 0) is 0 for an unspecified spec and getOffsetBefore("", 0) is 0,
                // so the first key uses offset 273 and rotation 3 without reversing.
                int firstOffset = View.resolveSize(0, 0) + 273;
                int firstRotation = TextUtils.getOffsetBefore("", 0) + 3;
                int firstLength = 7 - KeyEvent.getDeadChar(0, 0);
                Object[] firstResult;
                Object[] firstHolder = firstResult = new Object[1];
                decodeText(firstOffset, firstRotation, false, firstLength, "", firstResult);
                pairs[0] = TuplesKt.to(((String) firstHolder[0]).intern(), report.getThreatName());
                // Color.blue(0) and getOffsetAfter("", 0) are both 0, giving offset 269 and
                // rotation 2; the default maximum drawing cache size is below 2^24, so the length
                // stays 6.
                int secondOffset = 269 - Color.blue(0);
                int secondRotation = 2 - TextUtils.getOffsetAfter("", 0);
                int secondLength = 6 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                Object[] secondResult;
                Object[] secondHolder = secondResult = new Object[1];
                decodeText(secondOffset, secondRotation, true, secondLength, "", secondResult);
                String secondKey = ((String) secondHolder[0]).intern();
                // PointF.length(0, 0) is 0, so the value's offset is 282; elapsedRealtime is
                // positive once the device has booted, which makes the length 1 + 3 = 4.
                float pointLength = PointF.length(0.0F, 0.0F);
                int valueOffset = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 282;
                int valueRotation = View.resolveSize(0, 0) + 4;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int valueLength = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 3;
                Object[] valueResult;
                Object[] valueHolder = valueResult = new Object[1];
                decodeText(valueOffset, valueRotation, true, valueLength, "", valueResult);
                pairs[1] = TuplesKt.to(secondKey, ((String) valueHolder[0]).intern());
                // mutableMapOf returns a LinkedHashMap in pair order; if both decoded keys were
                // equal, the second pair's value would replace the threat name.
                Map<String, Object> params = MapsKt.mutableMapOf(pairs);
                // Only seedValue is written here and lastState is never changed by this method, so
                // two calls in a row start from the same parity.
                int next = lastState + 81;
                seedValue = next % 128;
                int nextBranch = next % 2;
                return params;
            }

            // Shifts each character, then optionally rotates and reverses the result.
            private static void decodeText(int type, int id, boolean outgoing, int length, String text,
                    Object[] result) {
                // Empty text yields an empty string before any counter moves or any reflective
                // lookup happens.
                if ("".equals(text)) { result[0] = ""; return; }
                try {
                    int parity = 2 % 2;
                    // The counter pair alternates: decodeIndex takes decodeCounter + 5, and after
                    // the text is copied to a char array decodeCounter takes decodeIndex + 107,
                    // both modulo 128.
                    int state = decodeCounter + 5;
                    decodeIndex = state % 128;
                    int branch = state % 2;
                    Object source;
                    if (text != null) {
                        source = text.toCharArray();
                        int next = decodeIndex + 107;
                        decodeCounter = next % 128;
                        int nextBranch = next % 2;
                    } else {
                        source = text;
                    }
                    char[] chars = (char[]) source;
                    // DecodeState carries index, current and shift between this loop and the
                    // reflective helpers; nothing here increments index, so each pass relies on
                    // the call cached under -939326053 to move it forward, and the loop ends only
                    // when index reaches length.
                    DecodeState decodeState = new DecodeState();
                    // length sets the output size and may differ from the text; if it exceeds the
                    // text length, reading chars throws ArrayIndexOutOfBoundsException, which
                    // reaches the caller through rethrow.
                    char[] decoded = new char[length];
                    decodeState.index = 0;
                    Throwable failure;
                    // Each pass decodes one character; a failing reflective call stores its
                    // Throwable in failure and leaves the loop for the unwrapping code after it.
                    outer: while (true) {
                        if (decodeState.index >= length) {
                            // A positive id rotates left by id places: for length 5, id 2 and
                            // "abcde", the last two slots get "ab" and the first three get "cde",
                            // giving "cdeab". id must not exceed length or arraycopy throws; zero
                            // or a negative id skips rotation.
                            if (id > 0) {
                                decodeState.shift = id;
                                // Both moves read from this copy, so the second move does not read
                                // characters the first one has already overwritten.
                                char[] copy = new char[length];
                                System.arraycopy(decoded, 0, copy, 0, length);
                                System.arraycopy(copy, 0, decoded, length - decodeState.shift, decodeState.shift);
                                System.arraycopy(copy, decodeState.shift, decoded, 0, length - decodeState.shift);
                            }
                            // Reversal comes after rotation, so "cdeab" becomes "baedc"; this loop
                            // also depends on the cached helper to advance index, reusing it after
                            // index is reset to 0.
                            if (outgoing) {
                                char[] reversed = new char[length];
                                decodeState.index = 0;
                                while (decodeState.index < length) {
                                    reversed[decodeState.index] = decoded[length - decodeState.index - 1];
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = decodeState;
                                        args[0] = decodeState;
                                        // On a cache miss the class is resolved, a one-character
                                        // method name is built by decodeBytes, and the Method is
                                        // stored so later characters skip resolution.
                                        Object method = ReflectionCache.cache.get(-939326053);
                                        if (method == null) {
                                            float complexToFloat = TypedValue.complexToFloat(0);
                                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                            Class type1 = (Class) ReflectionCache.resolveClass((complexToFloat > 0.0F
                                                    ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1855,
                                                    36 - (globalActionKeyTimeout < 0L ? -1
                                                    : globalActionKeyTimeout == 0L ? 0 : 1),
                                                    (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 27146));
                                            byte seed = (byte) 0;
                                            byte nextSeed = (byte) seed;
                                            Object[] name = new Object[1];
                                            decodeBytes(seed, nextSeed, (byte) nextSeed, name);
                                            method = type1.getMethod((String) name[0], Object.class, Object.class);
                                            ReflectionCache.cache.put(-939326053, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        // The labeled break skips both loops, and every path into
                                        // the unwrapping code sets failure first.
                                        failure = thrown;
                                        break outer;
                                    }
                                }
                                decoded = reversed;
                            }
                            result[0] = new String(decoded);
                            return;
                        }
                        // Stores the source character in decodeState and adds the offset: with
                        // type 3, 'a' (97) becomes 100, and the char cast wraps sums past 65535.
                        decodeState.current = chars[decodeState.index];
                        decoded[decodeState.index] = (char) (type + decodeState.current);
                        int position = decodeState.index;
                        char character = decoded[position];
                        int key = charKey;
                        char transformed;
                        try {
                            Object[] args = new Object[2];
                            args[1] = key;
                            // The shifted character and charKey go to a two-int static method
                            // whose Character result replaces the shifted value; unboxing a null
                            // result throws inside the try and is caught as failure.
                            args[0] = (int) character;
                            Object method = ReflectionCache.cache.get(191352537);
                            if (method == null) {
                                Class type1 = (Class) ReflectionCache.resolveClass(View.MeasureSpec.getMode(0) + 1855,
                                        Drawable.resolveOpacity(0, 0) + 35,
                                        (char) (27146 - ExpandableListView.getPackedPositionType(0L)));
                                byte seed = (byte) 1;
                                byte nextSeed = (byte) (seed - 1);
                                Object[] name = new Object[1];
                                decodeBytes(seed, nextSeed, (byte) nextSeed, name);
                                // decodeBytes with valueSeed 1 starts from a different byte than
                                // the index advancer's name, which uses valueSeed 0, so the two
                                // methods get different names.
                                method = type1.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.cache.put(191352537, method);
                            }
                            transformed = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        decoded[position] = transformed;
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState;
                            args[0] = decodeState;
                            Object method = ReflectionCache.cache.get(-939326053);
                            if (method == null) {
                                Class type1 = (Class) ReflectionCache.resolveClass((android.os.Process.myPid() >> 22)
                                        + 1855, (ViewConfiguration.getLongPressTimeout() >> 16) + 35,
                                        (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 27146));
                                byte seed = (byte) 0;
                                byte nextSeed = (byte) seed;
                                Object[] name = new Object[1];
                                decodeBytes(seed, nextSeed, (byte) nextSeed, name);
                                method = type1.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.cache.put(-939326053, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Success moves on to the next character; the break below is reached
                            // only when advancing failed.
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                        break;
                    }
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException, so the cause is thrown when present to surface
                    // the original exception.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable undeclared) {
                    // rethrow lets checked Throwables leave a method that declares none, without
                    // wrapping them.
                    throw rethrow(undeclared);
                }
            }

            /**
             * Produces lengthSeed * 4 + 1 bytes: the first is 106 - 2 * valueSeed and each later
             * one adds the next key byte, starting at index 4 - 4 * keySeed. Every call in this
             * class passes lengthSeed 0, so one byte is written and keyBytes is never indexed.
             */
            private static void decodeBytes(byte valueSeed, byte lengthSeed, byte keySeed, Object[] result) {
                int lastIndex = lengthSeed * 4;
                byte[] key = keyBytes;
                int value = 106 - valueSeed * 2;
                int keyIndex = 4 - keySeed * 4;
                byte[] out = new byte[lastIndex + 1];
                int position;
                if (key == null) {
                    value += keyIndex;
                    keyIndex++;
                    position = 0;
                } else {
                    position = 0;
                }
                while (true) {
                    out[position] = (byte) value;
                    if (position == lastIndex) {
                        // String(byte[], int) uses 0 as every char's high byte here, so each byte
                        // maps to a char from 0 to 255.
                        result[0] = new String(out, 0);
                        return;
                    }
                    position++;
                    value += key[keyIndex];
                    keyIndex++;
                }
            }

            /**
             * Called once from the static initializer; keyBytes is the table decodeBytes steps
             * through.
             */
            static void initKeyBytes() {
                keyBytes = new byte[]{};
                keyPadding = 88;
            }

            /**
             * The cast to T is erased at run time, so the original Throwable is thrown as is; the
             * RuntimeException return type only lets callers write throw rethrow(x) so the
             * compiler treats the call as ending the path.
             */
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    /**
     * Adds a message and an error object to the report; ErrorDecoder reads both, through
     * buildParams and getCode2.
     */
    interface ThreatReport
            extends Report {

        /**
         * Same static-counter layout as ReceiptDecoder, but its strings come from decodeChunk,
         * which decrypts int arrays instead of shifting characters.
         */
        final class ErrorDecoder {
            private static byte[] keyBytes = null;
            private static int keyPadding = 0;
            private static int decodeIndex;
            private static int decodeCounter;
            private static int lastState;
            private static int seedValue;
            /**
             * Int table from which decodeChunk derives its round keys; a block needs at least 18
             * entries, since the rounds read indices 0 to 15 and the final step reads 16 and 17.
             */
            private static int[] keyTable;

            static {
                initKeyBytes();
                decodeIndex = 0;
                decodeCounter = 1;
                lastState = 0;
                seedValue = 1;
                keyTable = new int[]{};
            }

            /**
             * The report argument is not read; the parity of lastState + 5 picks the output
             * length. With lastState 0, state is 5, odd, so the length is 1 + 14 = 15 once uptime
             * is positive.
             */
            public static String decodeKeyName(ThreatReport threatReport) {
                int parity = 2 % 2;
                int state = lastState + 5;
                seedValue = state % 128;
                Object decoded;
                if (state % 2 == 0) {
                    int[] encoded = {};
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Once the device has been up for more than a millisecond the sign expression
                    // is 1, so the length is 21 >>> 1 = 10.
                    int length = 21 >>> (uptimeMillis < 1L ? -1 : uptimeMillis == 1L ? 0 : 1);
                    Object[] result = new Object[1];
                    decodeChunk(encoded, length, result);
                    decoded = result[0];
                } else {
                    int[] encoded = {};
                    long uptimeMillis = SystemClock.uptimeMillis();
                    int length = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 14;
                    Object[] result = new Object[1];
                    decodeChunk(encoded, length, result);
                    decoded = result[0];
                }
                // Only seedValue was written, so repeated calls pick the same branch until another
                // method changes lastState.
                return ((String) decoded).intern();
            }

            public static String getCode2(ThreatReport threatReport) {
                int parity = 2 % 2;
                // This chain starts from seedValue: lastState takes seedValue + 1, then seedValue
                // takes lastState + 69, both modulo 128.
                int state = seedValue + 1;
                lastState = state % 128;
                int branch = state % 2;
                // Reads the code straight from the report's VSPError; a null getError() result
                // throws NullPointerException.
                String code2 = threatReport.getError().getCode();
                int next = lastState + 69;
                seedValue = next % 128;
                if (next % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return code2;
            }

            /**
             * Builds a three-entry map whose decoded keys point to the threat name, the message
             * and a decoded value, in that order.
             */
            public static Map<String, Object> buildParams(ThreatReport threatReport) {
                int parity = 2 % 2;
                int state = seedValue + 49;
                lastState = state % 128;
                int branch = state % 2;
                Pair[] pairArr = new Pair[3];
                int[] firstEncoded = {};
                // indexOf and lastIndexOf find no '0' in an empty string and return -1, so the
                // first two lengths are 7 and 10; the fading edge length is under 65536, so the
                // third is 6.
                int firstLength = TextUtils.indexOf("", '0', 0) + 8;
                Object[] firstResult = new Object[1];
                decodeChunk(firstEncoded, firstLength, firstResult);
                pairArr[0] = TuplesKt.to(((String) firstResult[0]).intern(), threatReport.getThreatName());
                int[] secondEncoded = {};
                int secondLength = TextUtils.lastIndexOf("", '0') + 11;
                Object[] secondResult = new Object[1];
                decodeChunk(secondEncoded, secondLength, secondResult);
                pairArr[1] = TuplesKt.to(((String) secondResult[0]).intern(), threatReport.getMessage());
                int[] thirdEncoded = {};
                int thirdLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 6;
                Object[] thirdResult = new Object[1];
                decodeChunk(thirdEncoded, thirdLength, thirdResult);
                String thirdKey = ((String) thirdResult[0]).intern();
                int[] valueEncoded = {};
                // The cast keeps only the low byte of the modifier mask, so this length depends on
                // that byte's signed value.
                int valueLength = 3 - (byte) KeyEvent.getModifierMetaStateMask();
                Object[] valueResult = new Object[1];
                decodeChunk(valueEncoded, valueLength, valueResult);
                pairArr[2] = TuplesKt.to(thirdKey, ((String) valueResult[0]).intern());
                // LinkedHashMap in pair order; a repeated key would let a later value replace an
                // earlier one, such as the message replacing the threat name.
                Map<String, Object> mutableMapOf = MapsKt.mutableMapOf(pairArr);
                int next = seedValue + 75;
                lastState = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
                return mutableMapOf;
            }

            // Decrypts the encoded words block by block with the transformed key table.
            private static void decodeChunk(int[] encoded, int length, Object[] result) {
                // An empty input returns an empty string before any key work or counter update.
                if (encoded.length == 0) { result[0] = ""; return; }
                try {
                    int parity = 2 % 2;
                    BlockCipher blockCipher = new BlockCipher();
                    // Each pair of ints forms one block of four 16-bit chars, so output holds two
                    // chars per int.
                    char[] block = new char[4];
                    char[] output = new char[encoded.length * 2];
                    int[] keys = keyTable;
                    Throwable failure;
                    decode: {
                        // Each key is mapped through a one-int static method resolved under
                        // 1145060368; the mapped array's length sets keyCount below.
                        if (keys != null) {
                            int state = decodeIndex + 31;
                            decodeCounter = state % 128;
                            int keyCount;
                            int[] mappedKeys;
                            int index;
                            if (state % 2 == 0) {
                                keyCount = keys.length;
                                mappedKeys = new int[keyCount];
                                index = 1;
                            } else {
                                keyCount = keys.length;
                                mappedKeys = new int[keyCount];
                                index = 0;
                            }
                            for (; index < keyCount; index++) {
                                int key = keys[index];
                                int value;
                                try {
                                    Object[] args = {key};
                                    Object method = ReflectionCache.cache.get(1145060368);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.resolveClass(865
                                                - TextUtils.indexOf("", "", 0, 0),
                                                View.combineMeasuredStates(0, 0) + 35,
                                                (char) (AndroidCharacter.getMirror('0') + 43523));
                                        byte seed = (byte) 0;
                                        byte nextSeed = (byte) (seed + 2);
                                        Object[] name = new Object[1];
                                        decodeBytes(seed, nextSeed, (byte) (nextSeed - 2), name);
                                        method = type.getMethod((String) name[0], int.class);
                                        ReflectionCache.cache.put(1145060368, method);
                                    }
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                mappedKeys[index] = value;
                            }
                            keys = mappedKeys;
                        }
                        int keyCount = keys.length;
                        int[] roundKeys = new int[keyCount];
                        // The round keys are keyTable passed through the same int mapping; since
                        // keys also came from keyTable, copying keyCount entries fits.
                        int[] tableKeys = keyTable;
                        if (tableKeys != null) {
                            int tableCount = tableKeys.length;
                            int[] mappedTable = new int[tableCount];
                            for (int index = 0; index < tableCount; index++) {
                                int key = tableKeys[index];
                                int value;
                                try {
                                    Object[] args = {key};
                                    Object method = ReflectionCache.cache.get(1145060368);
                                    if (method == null) {
                                        float scrollFriction = ViewConfiguration.getScrollFriction();
                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                        Class type = (Class) ReflectionCache.resolveClass(866
                                                - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                                35 - (packedPositionForGroup < 0L ? -1
                                                : packedPositionForGroup == 0L ? 0 : 1),
                                                (char) (TextUtils.lastIndexOf("", '0', 0) + 43572));
                                        byte seed = (byte) 0;
                                        byte nextSeed = (byte) (seed + 2);
                                        Object[] name = new Object[1];
                                        decodeBytes(seed, nextSeed, (byte) (nextSeed - 2), name);
                                        method = type.getMethod((String) name[0], int.class);
                                        ReflectionCache.cache.put(1145060368, method);
                                    }
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                mappedTable[index] = value;
                            }
                            tableKeys = mappedTable;
                        }
                        System.arraycopy(tableKeys, 0, roundKeys, 0, keyCount);
                        // blockIndex changes only through the reflective call cached under
                        // -1097717680; each block reads encoded[blockIndex] and encoded[blockIndex
                        // + 1] and writes output[blockIndex * 2] through output[blockIndex * 2 +
                        // 3].
                        blockCipher.blockIndex = 0;
                        blocks: while (true) {
                            if (blockCipher.blockIndex >= encoded.length) {
                                // Only the first length chars are kept, so length must not exceed
                                // twice encoded.length; trailing chars past it are dropped.
                                result[0] = new String(output, 0, length);
                                return;
                            }
                            int state = decodeCounter + 1;
                            decodeIndex = state % 128;
                            int branch = state % 2;
                            // Splits two ints into four 16-bit halves and rebuilds them:
                            // encoded[i] = 0x00010002 gives block[0] = 1, block[1] = 2 and left =
                            // (1 << 16) + 2, the same bits back.
                            block[0] = (char) (encoded[blockCipher.blockIndex] >> 16);
                            block[1] = (char) encoded[blockCipher.blockIndex];
                            block[2] = (char) (encoded[blockCipher.blockIndex + 1] >> 16);
                            block[3] = (char) encoded[blockCipher.blockIndex + 1];
                            blockCipher.left = (block[0] << 16) + block[1];
                            blockCipher.right = (block[2] << 16) + block[3];
                            // transformKeys runs on the same roundKeys array before and after
                            // every block, so the keys a block sees depend on how many blocks came
                            // before it.
                            BlockCipher.transformKeys(roundKeys);
                            int round = 0;
                            // Each round XORs the left half with that round's key, passes
                            // roundFunction's result and the cipher state to the helper cached
                            // under -416496421, then moves right into left and the helper's result
                            // into right.
                            while (round < 16) {
                                int roundState = decodeCounter + 61;
                                decodeIndex = roundState % 128;
                                if (roundState % 2 != 0) {
                                    blockCipher.left ^= roundKeys[round];
                                    int mixed = BlockCipher.roundFunction(blockCipher.left);
                                    int value;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = blockCipher;
                                        args[2] = blockCipher;
                                        args[1] = mixed;
                                        args[0] = blockCipher;
                                        Object method = ReflectionCache.cache.get(-416496421);
                                        if (method == null) {
                                            Class type = (Class) ReflectionCache.resolveClass(KeyEvent.keyCodeFromString("")
                                                    + 1535, 35 - View.resolveSize(0, 0),
                                                    (char) (AndroidCharacter.getMirror('0') - 48));
                                            byte seed = (byte) 0;
                                            byte nextSeed = (byte) (seed + 1);
                                            Object[] name = new Object[1];
                                            decodeBytes(seed, nextSeed, (byte) (nextSeed - 1), name);
                                            method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                                    Object.class);
                                            ReflectionCache.cache.put(-416496421, method);
                                        }
                                        value = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break blocks;
                                    }
                                    blockCipher.left = blockCipher.right;
                                    blockCipher.right = value;
                                    round += 93;
                                    continue;
                                }
                                // This path steps round by one, keying each round with
                                // roundKeys[round].
                                blockCipher.left ^= roundKeys[round];
                                int mixed = BlockCipher.roundFunction(blockCipher.left);
                                int value;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = blockCipher;
                                    args[2] = blockCipher;
                                    args[1] = mixed;
                                    args[0] = blockCipher;
                                    Object method = ReflectionCache.cache.get(-416496421);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.resolveClass((ViewConfiguration.getMaximumFlingVelocity()
                                                >> 16) + 1535, 35 - (android.os.Process.myTid() >> 22),
                                                (char) View.MeasureSpec.makeMeasureSpec(0, 0));
                                        byte seed = (byte) 0;
                                        byte nextSeed = (byte) (seed + 1);
                                        Object[] name = new Object[1];
                                        decodeBytes(seed, nextSeed, (byte) (nextSeed - 1), name);
                                        method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                                Object.class);
                                        ReflectionCache.cache.put(-416496421, method);
                                    }
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break blocks;
                                }
                                blockCipher.left = blockCipher.right;
                                blockCipher.right = value;
                                round++;
                            }
                            // Undoes the last round's exchange of halves, then XORs right with
                            // roundKeys[16] and left with roundKeys[17].
                            int swap = blockCipher.left;
                            blockCipher.left = blockCipher.right;
                            blockCipher.right = swap;
                            blockCipher.right ^= roundKeys[16];
                            blockCipher.left ^= roundKeys[17];
                            int left = blockCipher.left;
                            int right = blockCipher.right;
                            // The unsigned shift and the char casts split each half into its high
                            // and low 16 bits, written to output in left-then-right order.
                            block[0] = (char) (blockCipher.left >>> 16);
                            block[1] = (char) blockCipher.left;
                            block[2] = (char) (blockCipher.right >>> 16);
                            block[3] = (char) blockCipher.right;
                            BlockCipher.transformKeys(roundKeys);
                            output[blockCipher.blockIndex * 2] = block[0];
                            output[blockCipher.blockIndex * 2 + 1] = block[1];
                            output[blockCipher.blockIndex * 2 + 2] = block[2];
                            output[blockCipher.blockIndex * 2 + 3] = block[3];
                            try {
                                Object[] args = new Object[2];
                                args[1] = blockCipher;
                                args[0] = blockCipher;
                                Object method = ReflectionCache.cache.get(-1097717680);
                                if (method == null) {
                                    int classId = 1924 - ExpandableListView.getPackedPositionChild(0L);
                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    Class type = (Class) ReflectionCache.resolveClass(classId,
                                            36 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                            (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 13116));
                                    byte seed = (byte) 0;
                                    byte nextSeed = (byte) seed;
                                    Object[] name = new Object[1];
                                    decodeBytes(seed, nextSeed, (byte) nextSeed, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.cache.put(-1097717680, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            int nextState = decodeIndex + 27;
                            decodeCounter = nextState % 128;
                            int nextBranch = nextState % 2;
                        }
                    }
                    // Unwraps the invoke wrapper so the target's own exception propagates, and
                    // failure is set on every path that reaches here.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            /**
             * keyIndex starts at 3 - 4 * keySeed and is incremented before each read, value starts
             * at valueSeed + 99, and lastIndex + 1 bytes are produced. Every call in this class
             * passes lengthSeed 0, so a single byte is returned without reading keyBytes; the byte
             * arguments widen to short.
             */
            private static void decodeBytes(short keySeed, short valueSeed, int lengthSeed, Object[] result) {
                int keyIndex = 3 - keySeed * 4;
                byte[] key = keyBytes;
                int value = valueSeed + 99;
                int lastIndex = lengthSeed * 4;
                byte[] out = new byte[lastIndex + 1];
                int position;
                if (key == null) {
                    position = 0;
                    value += lastIndex;
                } else {
                    position = 0;
                }
                while (true) {
                    out[position] = (byte) value;
                    keyIndex++;
                    if (position == lastIndex) {
                        result[0] = new String(out, 0);
                        return;
                    }
                    position++;
                    value += key[keyIndex];
                }
            }

            /**
             * Called once from the static initializer, before keyTable is set.
             */
            static void initKeyBytes() {
                keyBytes = new byte[]{};
                keyPadding = 97;
            }

            /**
             * Same erased-cast rethrow as in ReceiptDecoder, letting decodeChunk throw checked
             * Throwables undeclared.
             */
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        /**
         * buildParams uses it as the value of the second map entry.
         */
        String getMessage();

        /**
         * getCode2 reads the code from this object without a null check.
         */
        VSPError getError();
    }

    /**
     * Both buildParams methods use it as the value of their first map entry.
     */
    String getThreatName();
}
