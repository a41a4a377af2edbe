/*
 * Provides URL utilities: extracting a host, checking membership in an allowed set, and building a
 * two-value query string. The query separators, charset names and log tag come from decryptChars,
 * which runs character pairs through 16 rounds that call a method found by reflection, and which
 * uses buildKey to form the name of a second reflected method. All methods are static and share
 * unsynchronized static counters that each call advances modulo 128; the counters' parity selects
 * branches. The static initializer calls init first, so keyBytes is set before buildKey can read
 * it.
 */
package com.pelvinex.android.vdca.app.webclient;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.app.vbaagent.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Set;

/** Helper class containing generic methods that can be reused for manipulating urls */
public final class UrlHelper {
    /**
     * Byte table read by buildKey; it is assigned only in init.
     */
    private static byte[] keyBytes;
    private static int keyOffset;
    /**
     * decodeCounterA and decodeCounterB are advanced only by decryptChars, and counterA and
     * counterB only by the public methods; all hold values below 128 and are shared between
     * threads without synchronization.
     */
    private static int decodeCounterA;
    private static int decodeCounterB;
    private static int counterA;
    private static int counterB;
    /**
     * Sixteen-bit constants for decryptChars' rounds: maskC and maskA go into the mixing terms,
     * while maskB and maskE are passed to the reflected round method.
     */
    private static char maskA;
    private static char maskE;
    private static char maskC;
    private static char maskB;

    static {
        init();
        decodeCounterA = 0;
        decodeCounterB = 1;
        counterA = 0;
        counterB = 1;
        maskA = '\ua135';
        maskE = '\u62bf';
        maskC = '\u8dc9';
        maskB = '\u5be0';
    }

    public static String extractHost(String url) throws URISyntaxException {
        int zero = 2 % 2;
        if (url != null) {
            int step = counterA + 45;
            counterB = step % 128;
            // counterA is written only by isAllowed, and from a starting value of 0 it stays even,
            // so step is odd here and this branch is not taken in single-threaded use. Example:
            // counterA 92 gives step 137 and counterB 9.
            if (step % 2 == 0) {
                url.isEmpty();
                throw null;
            }
            if (!url.isEmpty()) {
                // Non-empty input is parsed by java.net.URI; a malformed string raises
                // URISyntaxException to the caller, and a URI without a host part returns null
                // rather than an empty string.
                return new URI(url).getHost();
            }
        }
        // Null or empty input ends up here and returns an empty string; the counter update still
        // runs.
        int step = counterA + 97;
        counterB = step % 128;
        int parity = step % 2;
        return "";
    }

    /**
     * Returns whether the set holds value according to the set's own equality rules; a null set
     * throws NullPointerException.
     */
    public static boolean isAllowed(Set<String> set, String value) {
        int zero = 2 % 2;
        int step = counterA + 81;
        counterB = step % 128;
        int parity = step % 2;
        boolean contains = set.contains(value);
        // counterA is set from the counterB just written: an even counterA plus 81 is odd, and
        // adding 11 makes it even again, so counterA keeps its parity. Example: from 0, counterB
        // becomes 81 and counterA becomes 92.
        int nextStep = counterB + 11;
        counterA = nextStep % 128;
        int nextParity = nextStep % 2;
        return contains;
    }

    /**
     * Joins prefix, encoded first value, joiner, middle, assign and encoded second value, in that
     * order, with each literal piece produced by decryptChars. Returns null when a charset is
     * rejected.
     */
    public static String encodeParams(String first, String second) {
        int zero = 2 % 2;
        String encoded;
        try {
            // Each length comes from a platform call with a fixed result and tells decryptChars
            // how many decoded characters to keep. Example: TextUtils.getTrimmedLength of an empty
            // string is 0, giving 8.
            int prefixLength = TextUtils.getTrimmedLength("") + 8;
            Object[] prefixResult = new Object[1];
            decryptChars("", prefixLength, prefixResult);
            String prefix = ((String) prefixResult[0]).intern();
            int charsetLength = 5 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            Object[] charsetResult = new Object[1];
            decryptChars("", charsetLength, charsetResult);
            // When the decoded charset name is empty, the query_charset string resource is used
            // instead, read through AppBootstrap.getAppContext().
            String encodedFirst = URLEncoder.encode(first, ((String) charsetResult[0]).isEmpty() ? AppBootstrap.getAppContext().getString(R.string.query_charset) : ((String) charsetResult[0]).intern());
            int joinerLength = 1 - ExpandableListView.getPackedPositionType(0L);
            Object[] joinerResult = new Object[1];
            decryptChars("", joinerLength, joinerResult);
            String joiner = ((String) joinerResult[0]).intern();
            int middleLength = TextUtils.getCapsMode("", 0, 0) + 13;
            Object[] middleResult = new Object[1];
            decryptChars("", middleLength, middleResult);
            String middle = ((String) middleResult[0]).intern();
            int assignLength = 1 - (ViewConfiguration.getScrollBarSize() >> 8);
            Object[] assignResult = new Object[1];
            decryptChars("", assignLength, assignResult);
            String assign = ((String) assignResult[0]).intern();
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            // The packed child position is reduced to its sign (-1, 0 or 1) before it is
            // subtracted from 4.
            int secondCharsetLength = 4 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
            Object[] secondCharsetResult = new Object[1];
            decryptChars("", secondCharsetLength, secondCharsetResult);
            encoded = prefix + encodedFirst + joiner + middle + assign
                    + URLEncoder.encode(second, ((String) secondCharsetResult[0]).isEmpty() ? AppBootstrap.getAppContext().getString(R.string.query_charset) : ((String) secondCharsetResult[0]).intern());
        } catch (UnsupportedEncodingException exception) {
            // Only URLEncoder.encode throws this checked exception here; the warning is logged
            // under a decoded tag and the method returns null.
            int tagLength = 18 - (android.os.Process.myTid() >> 22);
            Object[] tagResult = new Object[1];
            decryptChars("", tagLength, tagResult);
            ConsoleLogger.logWarning(((String) tagResult[0]).intern(), exception.getMessage());
            encoded = null;
        }
        // The same parity rule as in extractHost applies: counterA is even, so step is odd and the
        // encoded string is returned.
        int step = counterA + 121;
        counterB = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return encoded;
    }

    /**
     * Writes the decoded text to result[0], keeping the first length characters. An empty string
     * returns an empty result at once without touching the counters. Input is read two characters
     * at a time, so its length must be even and no less than length.
     */
    private static void decryptChars(String encoded, int length, Object[] result) {
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int zero = 2 % 2;
            // decodeCounterA stays even and decodeCounterB odd across calls, so step is odd, the
            // throw is skipped, and state plus 79 is even, which selects the plain toCharArray
            // branch. Example: from 0, step is 65, and decodeCounterA becomes 144 mod 128 = 16.
            int step = decodeCounterA + 65;
            int state = step % 128;
            decodeCounterB = state;
            if (step % 2 == 0) {
                throw null;
            }
            Object source;
            if (encoded != null) {
                state += 79;
                decodeCounterA = state % 128;
                if (state % 2 != 0) {
                    source = encoded.toCharArray();
                    int trap = 70 / 0;
                } else {
                    source = encoded.toCharArray();
                }
            } else {
                // A null input leaves source null, so input.length throws NullPointerException,
                // which the outer catch rethrows.
                source = encoded;
            }
            char[] input = (char[]) source;
            Position2 position = new Position2();
            char[] output = new char[input.length];
            position.index = 0;
            char[] pair = new char[2];
            // Nothing in this method advances position.index; the loop relies on the reflected
            // helper invoked after each pair to move it forward, and without that it would not
            // end.
            while (position.index < input.length) {
                pair[0] = input[position.index];
                pair[1] = input[position.index + 1];
                // Each pair goes through 16 rounds: sum starts at 58224 and drops by 40503 per
                // round, so it becomes negative in int arithmetic without error.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    roundFailed: {
                        if (round < 16) {
                            int roundStep = decodeCounterB + 51;
                            decodeCounterA = roundStep % 128;
                            int roundParity = roundStep % 2;
                            char high = pair[1];
                            char low = pair[0];
                            // Java precedence makes this (low + sum) XOR ((low << 4) + the low 16
                            // bits of maskC XOR the constant); the reflected method then combines
                            // it with the high character, the shifted low character and maskB to
                            // give the new high character.
                            int mixedLow = low + sum ^ (low << 4) + (char) (int) (maskC ^ 0xd8f775ed9f111d2L);
                            int shiftedLow = low >>> 5;
                            char keyB = maskB;
                            char newHigh;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyB;
                                args[2] = shiftedLow;
                                args[1] = mixedLow;
                                args[0] = (int) high;
                                // The round method is looked up through
                                // ReflectionCache.lookupClass and then cached in methodCache; both
                                // half-rounds use the same key, so whichever runs first fills the
                                // cache for the other.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classIndex = Color.alpha(0) + 103;
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    method = ((Class) ReflectionCache.lookupClass(classIndex,
                                            (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 34,
                                            (char) View.MeasureSpec.getSize(0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                // The reflected result is unboxed as a Character; any exception,
                                // including InvocationTargetException, leaves through roundFailed.
                                newHigh = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break roundFailed;
                            }
                            pair[1] = newHigh;
                            char current = pair[0];
                            // The second half-round repeats this step with the new high character
                            // and maskA, and passes maskE to produce the new low character.
                            int mixedHigh = newHigh + sum ^ (newHigh << 4) + (char) (int) (maskA ^ 0xd8f775ed9f111d2L);
                            int shiftedHigh = newHigh >>> 5;
                            char keyE = maskE;
                            char newLow;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyE;
                                args[2] = shiftedHigh;
                                args[1] = mixedHigh;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.lookupClass(
                                            103 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                            35 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                            (char) (TextUtils.indexOf("", '0', 0, 0) + 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                newLow = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break roundFailed;
                            }
                            pair[0] = newLow;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After 16 rounds the pair is written to output at the same index it was
                        // read from.
                        output[position.index] = pair[0];
                        output[position.index + 1] = pair[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                Class helperClass = (Class) ReflectionCache.lookupClass(1143 - Color.argb(0, 0, 0, 0),
                                        (byte) KeyEvent.getModifierMetaStateMask() + 36,
                                        (char) ((ViewConfiguration.getTapTimeout() >> 16) + 24942));
                                byte keyLength = (byte) 0;
                                byte keyStart = (byte) keyLength;
                                Object[] keyName = new Object[1];
                                buildKey(keyLength, keyStart, (byte) keyStart, keyName);
                                // The method name comes from buildKey with length 0, which yields
                                // a one-character string without reading keyBytes; the method
                                // found is cached under its own key.
                                method = helperClass.getMethod((String) keyName[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // A successful call finishes this pair, and the outer loop checks
                            // position.index again.
                            break;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    // Failures from any reflected call end up here; a wrapped cause is thrown in
                    // place of its wrapper, so callers see the helper's own exception.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Only the first length characters are kept; a length larger than the output size
            // throws IndexOutOfBoundsException.
            String decoded = new String(output, 0, length);
            int endStep = decodeCounterA + 111;
            decodeCounterB = endStep % 128;
            int endParity = endStep % 2;
            result[0] = decoded;
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave a method that declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a string of length*3+1 bytes: the first byte is 114 - base*4, and each following byte
     * is the previous one minus keyBytes[index], with index starting at start*2+4. Example: length
     * 0 gives a single byte, 114, and returns before keyBytes is read.
     */
    private static void buildKey(byte length, short start, short base, Object[] result) {
        int last = length * 3;
        byte[] key = keyBytes;
        int index = start * 2 + 4;
        int value = 114 - base * 4;
        byte[] bytes = new byte[last + 1];
        int position;
        // A null table flips the starting value around last and moves index on by one. init
        // assigns an empty array, so the else branch runs, and with it only length 0 avoids an
        // ArrayIndexOutOfBoundsException.
        if (key == null) {
            index++;
            value = -value + last;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == last) {
                // This String constructor turns each byte into a char whose high byte is zero.
                result[0] = new String(bytes, 0);
                return;
            }
            byte delta = key[index];
            position++;
            index++;
            value = -delta + value;
        }
    }

    /**
     * Runs from the static initializer before the counters and masks are assigned; keyBytes must
     * be set before buildKey runs.
     */
    static void init() {
        keyBytes = new byte[]{};
        keyOffset = 120;
    }

    /**
     * Java infers T as RuntimeException at the call site, so any Throwable, checked or not, is
     * thrown unchanged. The return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
