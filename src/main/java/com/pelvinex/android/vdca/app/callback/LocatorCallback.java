/*
 * Defines the callbacks for a location lookup: a page change carrying an HttpResult, a resolved
 * LocationSearchResult, and a clear. The nested StringDecoder calls onPageChanged on a listener in
 * invokeD and builds message strings for the paths that do not call it. All of its state is
 * static: counters updated on each call, whose parity picks branches, plus a character table and a
 * byte source. decodeMessage maps table characters through static methods found by reflection and
 * cached in ReflectionCache.methodCache, whose names decodeString builds from encodedBytes. The
 * static initializer runs initFields first, so the byte source is in place before any lookup.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.rest.model.locator.LocationSearchResult;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;

import java.lang.reflect.Method;

/**
 * Implementations receive three notifications; invokeD below is one place that delivers
 * onPageChanged.
 */
public interface LocatorCallback {

    /**
     * May receive null instead of a result: invokeD passes null when bit 0 of its n argument is
     * set.
     */
    void onPageChanged(HttpResult httpResult);

    void onLocatorResolved(LocationSearchResult locationSearchResult);

    void onCleared();

    /**
     * Every member is static, so the counters below are shared by every caller of invokeD and
     * decodeMessage.
     */
    final class StringDecoder {
        /**
         * Byte source for decodeString; decodeMessage also reads its length when it resolves one
         * method, so it must be non-null before that lookup.
         */
        private static byte[] encodedBytes = null;
        private static int mask;
        /**
         * stateA and stateB are advanced by decodeMessage, and stateC and stateD by invokeD; each
         * update applies % 128, so a stored value stays in 0..127 when the operands are
         * non-negative, and the parity of the sum before that step picks a branch.
         */
        private static int stateA;
        private static int stateB;
        private static int stateC;
        private static int stateD;
        /**
         * Characters that decodeMessage maps one by one and then slices, using the offset in
         * array[0] and the length in array[1].
         */
        private static char[] charTable;

        static {
            // Runs before the counter assignments, so encodedBytes and mask are set by the time
            // the class finishes loading.
            initFields();
            StringDecoder.stateA = 0;
            StringDecoder.stateB = 1;
            StringDecoder.stateC = 0;
            StringDecoder.stateD = 1;
            StringDecoder.charTable = new char[] {};
        }

        /**
         * When o is null, the listener's onPageChanged receives either httpResult or null. When o
         * is non-null, the callback is skipped and control goes to the exception path at the end
         * of the method, unless a branch throws first.
         */
        public static void invokeD(LocatorCallback object, HttpResult httpResult, final int n, Object o) {
            final int i = 2 % 2;
            // stateD becomes (stateC + 7) % 128; for example, stateC 0 gives n2 = 7, which is odd,
            // so the else branch handles the null check.
            final int n2 = StringDecoder.stateC + 7;
            int n3 = n2 % 128;
            StringDecoder.stateD = n3;
            // Breaking out of this labelled block skips the callback and lands on the
            // message-building code after it.
            unsupported: {
                if (n2 % 2 == 0) {
                    final int n4 = 54 / 0;
                    if (o != null) {
                        break unsupported;
                    }
                } else if (o != null) {
                    break unsupported;
                }
                // Bit 0 of n swaps the result for null: n = 3 sends null and n = 2 keeps
                // httpResult. stateC is then advanced to (n3 + 125) % 128.
                if ((n & 0x1) != 0) {
                    n3 += 125;
                    StringDecoder.stateC = n3 % 128;
                    if (n3 % 2 != 0) {
                        throw null;
                    }
                    httpResult = null;
                }
                object.onPageChanged(httpResult);
                // After the callback, stateC is recomputed from stateD + 3, so the counters keep
                // moving on every successful dispatch.
                final int n5 = StringDecoder.stateD + 3;
                StringDecoder.stateC = n5 % 128;
                if (n5 % 2 != 0) {
                    throw null;
                }
                return;
            }
            // This point is reached only through the labelled break, which means o was non-null;
            // the built text becomes the message of the UnsupportedOperationException.
            final int[] array = {};
            final Object[] result = new Object[1];
            decodeMessage("",
                    array, false, result);
            // Interning means equal messages share one String instance.
            final String intern = ((String) result[0]).intern();
            throw new UnsupportedOperationException(intern);
        }

        // Decodes an obfuscated string into objArray[0].
        private static void decodeMessage(String s, int[] array, boolean reverse, Object[] objArray) {
            // An empty s returns an empty result at once, without touching the counters or reading
            // array.
            if ("".equals(s)) { objArray[0] = ""; return; }
            // Every failure, including reflective ones, reaches the outer catch and leaves the
            // method unchecked through rethrow.
            try {
                int innerFlag = 2 % 2;
                int n1 = StringDecoder.stateA + 109;
                StringDecoder.stateB = n1 % 128;
                int n2 = n1 % 2;
                // Each character of s becomes one ISO-8859-1 byte, and each byte later chooses
                // which of two reflected functions maps that position.
                byte[] bytes = (byte[]) (s != null ? s.getBytes("ISO-8859-1") : s);
                // The DecodeState2 holds the running index. The mapping loop below also hands it
                // to a reflected method after each character.
                DecodeState2 mutablInt = new DecodeState2();
                // array needs at least four entries: the table offset, the output length, a
                // per-character subtraction applied when positive, and a rotation applied when
                // positive.
                final int n3 = array[0];
                final int n4 = array[1];
                final int n5 = array[2];
                final int n6 = array[3];
                char[] decodedChars = StringDecoder.charTable;
                Throwable failure;
                decode: {
                    // Each table character is first passed through a reflected one-argument static
                    // method that returns a Character. The method is resolved on the first call
                    // and afterwards taken from the cache under its fixed key.
                    if (decodedChars != null) {
                        int n7 = StringDecoder.stateA + 89;
                        StringDecoder.stateB = n7 % 128;
                        char[] values;
                        int length;
                        if (n7 % 2 == 0) {
                            length = decodedChars.length;
                            values = new char[length];
                        } else {
                            length = decodedChars.length;
                            values = new char[length];
                        }
                        for (int i = 0; i < length; i++) {
                            char c = decodedChars[i];
                            char charValue;
                            try {
                                Object[] args = {(int) c};
                                Object method = ReflectionCache.methodCache.get(-1806255874);
                                if (method == null) {
                                    int classId = -16775396 - Color.rgb(0, 0, 0);
                                    // PointF.length(0, 0) is 0, so the comparison adds 0 and the
                                    // second resolveClass argument is 35.
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    Class<?> type = (Class<?>) ReflectionCache.resolveClass(classId,
                                            (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 35,
                                            (char) KeyEvent.keyCodeFromString(""));
                                    byte b1 = (byte) 0;
                                    byte b2 = (byte) (b1 + 3);
                                    Object[] name = new Object[1];
                                    // The method name is built by decodeString from encodedBytes
                                    // rather than written here.
                                    decodeString(b1, b2, (byte) (b2 - 3), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1806255874, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            values[i] = charValue;
                        }
                        decodedChars = values;
                    }
                    // Copies array[1] characters starting at offset array[0]; a range outside the
                    // table raises IndexOutOfBoundsException.
                    char[] chars = new char[n4];
                    System.arraycopy(decodedChars, n3, chars, 0, n4);
                    // Each position is remapped by a two-argument reflected function of the
                    // current character and the previous output character, so output i depends on
                    // output i - 1. The first position uses '\0' as its previous character.
                    if (bytes != null) {
                        char[] array3 = new char[n4];
                        mutablInt.index = 0;
                        char previous = '\0';
                        while (mutablInt.index < n4) {
                            int n7 = StringDecoder.stateB + 29;
                            StringDecoder.stateA = n7 % 128;
                            // The parity of the new counter decides whether a 0 byte or a 1 byte
                            // selects this branch; for example, stateB 0 gives 29, which is odd,
                            // so a 0 byte picks it.
                            if (n7 % 2 != 0 ? bytes[mutablInt.index] == 0 : bytes[mutablInt.index] == 1) {
                                int slot = mutablInt.index;
                                char current = chars[mutablInt.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object method = ReflectionCache.methodCache.get(189005489);
                                    if (method == null) {
                                        float scrollFriction = ViewConfiguration.getScrollFriction();
                                        int classId = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 1385;
                                        // Gravity.getAbsoluteGravity(0, 0) returns 0, so the
                                        // length argument is 42.
                                        int nameLength = 42 - Gravity.getAbsoluteGravity(0, 0);
                                        long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                        Class<?> type = (Class<?>) ReflectionCache.resolveClass(classId, nameLength,
                                                (char) (28912 - (timeout < 0L ? -1
                                                : timeout == 0L ? 0 : 1)));
                                        byte b1 = (byte) 0;
                                        byte b2 = (byte) b1;
                                        Object[] name = new Object[1];
                                        decodeString(b1, b2, (byte) b2, name);
                                        method = type.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methodCache.put(189005489, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                                array3[slot] = charValue;
                            } else {
                                int slot = mutablInt.index;
                                char current = chars[mutablInt.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object method = ReflectionCache.methodCache.get(1076509170);
                                    if (method == null) {
                                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                        Class<?> type = (Class<?>) ReflectionCache.resolveClass(1386
                                                - (packedPosition < 0L ? -1
                                                : packedPosition == 0L ? 0 : 1),
                                                android.os.Process.getGidForName("") + 43,
                                                (char) (MotionEvent.axisFromString("") + 28912));
                                        byte b1 = (byte) 0;
                                        byte b2 = (byte) (b1 + 1);
                                        Object[] name = new Object[1];
                                        decodeString(b1, b2, (byte) (b2 - 1), name);
                                        method = type.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methodCache.put(1076509170, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                                array3[slot] = charValue;
                            }
                            // The character just written becomes the previous character for the
                            // next position.
                            previous = array3[mutablInt.index];
                            // Nothing else in this loop changes index, so the loop only ends when
                            // this reflected call, which gets the holder as both arguments, moves
                            // index to array[1] or beyond.
                            try {
                                Object[] args = new Object[2];
                                args[1] = mutablInt;
                                args[0] = mutablInt;
                                Object method = ReflectionCache.methodCache.get(1378882838);
                                if (method == null) {
                                    Class<?> type = (Class<?>) ReflectionCache.resolveClass(TextUtils.indexOf("", "") + 1317,
                                            33 - TextUtils.indexOf("", '0'), (char) KeyEvent.getDeadChar(0, 0));
                                    // The name arguments here come from encodedBytes.length, which
                                    // is one reason initFields must run before any decode.
                                    byte b1 = (byte) StringDecoder.encodedBytes.length;
                                    Object[] name = new Object[1];
                                    decodeString((byte) 0, b1, (byte) (b1 - 4), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(1378882838, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                        }
                        chars = array3;
                    }
                    int start;
                    // A positive array[3] rotates left by that amount: with length 5 and rotation
                    // 2, abcde becomes cdeab, because the first two characters move to the tail.
                    if (n6 > 0) {
                        char[] copy = new char[n4];
                        start = 0;
                        System.arraycopy(chars, 0, copy, 0, n4);
                        int split = n4 - n6;
                        System.arraycopy(copy, 0, chars, split, n6);
                        System.arraycopy(copy, n6, chars, 0, split);
                    } else {
                        start = 0;
                    }
                    // Reversal fills output i from input length - 1 - i; for length 3, positions
                    // 0, 1, 2 read 2, 1, 0.
                    if (reverse) {
                        char[] reversed = new char[n4];
                        while (true) {
                            mutablInt.index = start;
                            if (mutablInt.index >= n4) {
                                break;
                            }
                            reversed[mutablInt.index] = chars[n4 - mutablInt.index - 1];
                            start = mutablInt.index + 1;
                        }
                        chars = reversed;
                    }
                    // Every character is lowered by array[2] when that entry is positive; for
                    // example, 'd' minus 3 gives 'a', and results below zero wrap within the char
                    // range.
                    if (n5 > 0) {
                        int next = 0;
                        while (true) {
                            mutablInt.index = next;
                            if (mutablInt.index >= n4) {
                                break;
                            }
                            chars[mutablInt.index] = (char) (chars[mutablInt.index] - array[2]);
                            next = mutablInt.index + 1;
                        }
                    }
                    objArray[0] = new String(chars);
                    return;
                }
                // A wrapped cause, such as the one an InvocationTargetException carries, is thrown
                // in place of the wrapper, so callers see the reflected method's own exception.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        // Builds a reflected method name from encodedBytes into array[0].
        private static void decodeString(final int n, final int n2, final int n3, final Object[] array) {
            // Output length is 1 - 4 * n3, so n3 = 0 gives one byte and each step down by one adds
            // four; a positive n3 makes the array size negative.
            int length = 1 - n3 * 4;
            byte[] source = StringDecoder.encodedBytes;
            // The first output byte is n2 + 69 cut to a byte. Each later byte is the previous one
            // minus the next source entry, read from index 4 - 3n onward. For example, a start of
            // 100 followed by entries 2 and -1 yields 100, 98, 99.
            int value = n2 + 69;
            int current = 4 - n * 3;
            byte[] result = new byte[length];
            build: {
                int index;
                int delta;
                int count;
                if (source == null) {
                    index = current;
                    delta = length;
                    count = 0;
                } else {
                    int first = 0;
                    count = first + 1;
                    result[first] = (byte) value;
                    if (count == length) {
                        break build;
                    }
                    delta = source[current];
                    index = current;
                    current = value;
                }
                while (true) {
                    index++;
                    int slot = count;
                    current += -delta;
                    count = slot + 1;
                    result[slot] = (byte) current;
                    if (count == length) {
                        break;
                    }
                    delta = source[index];
                }
            }
            // The hibyte constructor turns each byte into one char in 0..255 with a zero high
            // byte, so negative bytes map to 128..255.
            array[0] = new String(result, 0);
        }

        /**
         * Called only from the static initializer, this sets the byte source and sets mask to 127.
         */
        static void initFields() {
            StringDecoder.encodedBytes = new byte[] {};
            StringDecoder.mask = 127;
        }

        /**
         * The unchecked cast to T is erased, so the original Throwable is thrown unchanged even
         * when it is checked. The RuntimeException return type only lets callers write throw
         * rethrow(...), which the compiler accepts as ending the method.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
