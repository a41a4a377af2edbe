/*
 * Maps a JSON error body onto the ApiErrorInfo accessors: Gson fills error, code and the
 * error_details list of maps. getMessage returns error, getHttpStatus returns code, getReason
 * yields null whenever it returns, and getDetailedError looks up one key in the first
 * error_details map, falling back to error. That key is built at runtime by decodeString, which
 * maps charTable through static methods found by reflection and cached in
 * ReflectionCache.methodCache; decodeName builds those method names from running sums over
 * nameBytes. The static counters flowState/flowStep and decodeState/decodeStep are shared by all
 * instances and calls, kept in 0..127 by % 128, and their parity picks between branches.
 */
package com.pelvinex.android.vdca.app.error;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class ErrorPayload extends ApiErrorInfo {
    /**
     * Per-character deltas summed by decodeName; assigned by initNameBytes from the static
     * initializer, so it is set before any method runs.
     */
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    private static int decodeState;
    private static int decodeStep;
    /**
     * Shared by every instance without synchronization; each accessor rewrites one or both of
     * these, so their values depend on the order of earlier calls.
     */
    private static int flowState;
    private static int flowStep;
    /**
     * Lookup table indexed by decodeString; before use each entry is passed through the reflected
     * int-to-char method cached under 844744935.
     */
    private static char[] charTable;
    /**
     * Passed through the reflected int-to-int method cached under 843897544; the resulting
     * keyValue is subtracted from each looked-up char.
     */
    private static int charKey;
    /**
     * decodeBytes is tested first, then decodeChars, then the codes path; with both set true here
     * the byte path is the one taken.
     */
    private static boolean decodeChars;
    private static boolean decodeBytes;

    /**
     * Gson fills error and code from JSON fields of the same names; either stays null if absent.
     */
    private String error;
    private String code;
    @SerializedName("error_details")
    public List<Map<String, String>> errorDetails;

    static {
        // Runs first so nameBytes exists before decodeName can read it.
        initNameBytes();
        decodeState = 0;
        decodeStep = 1;
        flowState = 0;
        flowStep = 1;
        charTable = new char[]{};
        charKey = 1445548423;
        decodeChars = true;
        decodeBytes = true;
    }

    @Override
    public String getMessage() {
        int unused = 2 % 2;
        // Worked example from the initial state: flowState 0 gives next 125 and flowStep 125, then
        // following 150 and flowState 22; 150 is even, so the block at 59 is skipped.
        int next = flowState + 125;
        int step = flowStep = next % 128;
        int parity = next % 2;
        String error = this.error;
        int following = step + 25;
        flowState = following % 128;
        if (following % 2 != 0) {
            int fault = 59 / 0;
        }
        return error;
    }

    @Override
    public String getHttpStatus() {
        int unused = 2 % 2;
        // flowState is read once and both offsets derive from it, while only flowStep is written;
        // with flowState 22 the writes are 89 and then 53.
        int state = flowState;
        int next = state + 67;
        flowStep = next % 128;
        int parity = next % 2;
        String code = this.code;
        int following = state + 31;
        flowStep = following % 128;
        if (following % 2 == 0) {
            int fault = 96 / 0;
        }
        return code;
    }

    @Override
    public String getReason() {
        int unused = 2 % 2;
        int state = flowState;
        // Only the counters change here; no field is read, so the method either leaves through the
        // branch or returns null.
        int next = state + 93;
        flowStep = next % 128;
        int parity = next % 2;
        int following = state + 115;
        flowStep = following % 128;
        if (following % 2 == 0) {
            throw null;
        }
        return null;
    }

    @Override
    public String getDetailedError() {
        int unused = 2 % 2;
        // With flowStep 1, next is 58 and flowState becomes 58.
        int next = flowStep + 57;
        flowState = next % 128;
        int parity = next % 2;
        List<Map<String, String>> errorDetails = this.errorDetails;
        // A null or empty list falls back to the error field; otherwise only the first map is
        // consulted.
        if (errorDetails != null && !errorDetails.isEmpty()) {
            int following = flowState + 43;
            flowStep = following % 128;
            Map<String, String> map;
            Object key;
            // Both branches read the same first map and call decodeString with the same sources;
            // they differ only in the offset used to index charTable.
            if (following % 2 == 0) {
                map = this.errorDetails.get(0);
                int offset = 7 << KeyEvent.normalizeMetaState(1);
                Object[] out = new Object[1];
                decodeString(null, "", null, offset, out);
                key = out[0];
            } else {
                map = this.errorDetails.get(0);
                int offset = KeyEvent.normalizeMetaState(0) + 127;
                Object[] out = new Object[1];
                decodeString(null, "", null, offset, out);
                key = out[0];
            }
            // The decoded key is interned before the lookup; map.get returns null when the first
            // map has no such key.
            return map.get(((String) key).intern());
        }
        return error;
    }

    // Decodes an obfuscated string into out[0] using reflectively resolved helpers.
    private static void decodeString(int[] codes, String byteSource, String charSource, int offset, Object[] out) {
        try {
            Object byteInput = byteSource;
            int unused = 2 % 2;
            Object charInput;
            // charSource is turned into a char array only when non-null; otherwise chars stays
            // null and only the byte or codes paths can use their input.
            if (charSource != null) {
                int next = decodeState + 109;
                decodeStep = next % 128;
                if (next % 2 == 0) {
                    charSource.toCharArray();
                    throw null;
                }
                charInput = charSource.toCharArray();
            } else {
                charInput = charSource;
            }
            char[] chars = (char[]) charInput;
            if ("".equals(byteSource)) { out[0] = ""; return; }
            byte[] bytes = (byte[]) (byteSource != null ? byteSource.getBytes("") : byteInput);
            // range carries index and length; the byte and char loops hand it to the reflected
            // method cached under -1148378032, passed as both arguments, and that call is what
            // advances range.index, unlike the codes loop, which increments inline.
            IndexRange range = new IndexRange();
            char[] table = charTable;
            Throwable failure;
            // Any reflective failure stores the throwable in failure and breaks out of this block
            // to the rethrow below, skipping the write to out[0].
            decode: {
                // Each table char is mapped once per call; the method is resolved and cached on
                // first use, so later calls skip resolveClass and decodeName.
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    for (int index = 0; index < length; index++) {
                        char original = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            Object method = ReflectionCache.methodCache.get(844744935);
                            if (method == null) {
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                Class type = (Class) ReflectionCache.resolveClass(1570
                                        - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                        KeyEvent.normalizeMetaState(0) + 36,
                                        (char) (2972 - ImageFormat.getBitsPerPixel(0)));
                                byte zero = (byte) 0;
                                byte start = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, start, (byte) (start + 1), name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(844744935, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        mapped[index] = charValue;
                    }
                    table = mapped;
                }
                // keyValue is derived once per call and then reused for every output char.
                int key = charKey;
                int keyValue;
                try {
                    Object[] args = {key};
                    Object method = ReflectionCache.methodCache.get(843897544);
                    if (method == null) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Class type = (Class) ReflectionCache.resolveClass((uptimeMillis < 0L ? -1
                                : uptimeMillis == 0L ? 0 : 1) + 1640,
                                (ViewConfiguration.getDoubleTapTimeout() >> 16) + 35, (char) (Color.alpha(0) + 500));
                        byte zero = (byte) 0;
                        byte start = (byte) zero;
                        Object[] name = new Object[1];
                        decodeName(zero, start, (byte) start, name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(843897544, method);
                    }
                    keyValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                // The parity of decodeStep + 65 picks the formula for each char; decodeStep is not
                // written inside this loop, so one call always uses the same formula. With
                // decodeStep 1, next is 66 (even) and the branch at 232 runs.
                if (decodeBytes) {
                    range.length = bytes.length;
                    char[] result = new char[range.length];
                    range.index = 0;
                    while (range.index < range.length) {
                        int next = decodeStep + 65;
                        decodeState = next % 128;
                        if (next % 2 != 0) {
                            result[range.index] = (char) (table[bytes[range.length >>> 1 >> range.index] / offset] << keyValue);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    int classId = 69 - (ViewConfiguration.getLongPressTimeout() >> 16);
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    method = ((Class) ReflectionCache.resolveClass(classId,
                                            (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)
                                            + 34, (char) (52707 - (ViewConfiguration.getTouchSlop() >> 8))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                        } else {
                            // Bytes are read in reverse: for length 3, index 0 reads bytes[2]; the
                            // byte plus offset indexes the mapped table, and keyValue is
                            // subtracted.
                            result[range.index] = (char) (table[bytes[range.length - 1 - range.index] + offset] - keyValue);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    int classId = 68 - (byte) KeyEvent.getModifierMetaStateMask();
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    method = ((Class) ReflectionCache.resolveClass(classId,
                                            (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)
                                            + 35, (char) (TextUtils.lastIndexOf("", '0', 0) + 52708)))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                // Same reverse walk over chars, but offset is subtracted from the index instead of
                // added.
                if (decodeChars) {
                    range.length = chars.length;
                    char[] result = new char[range.length];
                    range.index = 0;
                    int next = decodeStep + 47;
                    decodeState = next % 128;
                    int parity = next % 2;
                    while (range.index < range.length) {
                        // For length 4, index 1 reads chars[2], subtracts offset, looks that up in
                        // table and subtracts keyValue.
                        result[range.index] = (char) (table[chars[range.length - 1 - range.index] - offset] - keyValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object method = ReflectionCache.methodCache.get(-1148378032);
                            if (method == null) {
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                method = ((Class) ReflectionCache.resolveClass(69
                                        - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                        34 - Color.alpha(0),
                                        (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 52707)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        int following = decodeStep + 41;
                        decodeState = following % 128;
                        int parityAfter = following % 2;
                    }
                    out[0] = new String(result);
                    return;
                }
                // Reached only when both flags are false; codes must then be non-null, and the
                // index advances inline without reflection.
                range.length = codes.length;
                char[] result = new char[range.length];
                range.index = 0;
                int next = decodeStep + 3;
                decodeState = next % 128;
                if (next % 2 != 0) {
                    int fraction = 4 / 5;
                }
                while (range.index < range.length) {
                    result[range.index] = (char) (table[codes[range.length - 1 - range.index] - offset] - keyValue);
                    range.index++;
                }
                out[0] = new String(result);
                return;
            }
            // Reflective invoke wraps the callee's exception, so the underlying cause is rethrown
            // when there is one and the wrapper otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Rethrows checked throwables unchanged without declaring them.
            throw sneakyThrow(undeclared);
        }
    }

    // Builds a method name from the running sums over nameBytes into out[0].
    private static void decodeName(int length, int start, byte seed, Object[] out) {
        byte[] source = nameBytes;
        int value = seed * 54 + 67;
        int last = length * 4;
        int position = start * 4 + 4;
        byte[] result = new byte[last + 1];
        int index;
        // With no source table, value becomes position + last and reading starts one slot later.
        if (source == null) {
            int nextPosition = position;
            index = 0;
            nextPosition++;
            value = position + last;
            position = nextPosition;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                // The two-argument byte constructor uses 0 as the high byte, so each byte becomes
                // one char in the range 0 to 255.
                out[0] = new String(result, 0);
                return;
            }
            index++;
            byte delta = source[position];
            position++;
            value += delta;
        }
    }

    /**
     * Must run before decodeName reads nameBytes; the static initializer guarantees this order.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 75;
    }

    /**
     * The generic cast is erased, so the throwable propagates unchecked; the RuntimeException
     * return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
