/*
 * A ScrollView whose touch scrolling callers can lock through setScrollingEnabled, logging the
 * flag on each touch-down and intercept check. onTouchEvent passes every non-down event straight
 * to ScrollView, while a down event either goes to ScrollView when enabled or is refused when
 * disabled. onInterceptTouchEvent logs and always returns false, so a drag that begins on a child
 * is left to the child. Log text comes from decrypt, which runs each char pair through sixteen
 * rounds of reflective calls and trims the result to a caller-given length; decodeName builds a
 * method name from nameBytes. All static keys and bytes are filled in the static block before any
 * instance exists.
 */
package com.pelvinex.android.vmcp.mainmenu.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;

public class LockableScrollView extends ScrollView {

    /**
     * Byte source that decodeName walks, subtracting each byte in turn from a running value; it is
     * set once by initNameBytes.
     */
    private static byte[] nameBytes;
    private static int nameSeed;
    /**
     * The four key chars are set by initKeys; decrypt folds firstKeyA and secondKeyA into the
     * mixing step of each half-round and passes firstKeyB and secondKeyB as the last reflective
     * argument.
     */
    private static char secondKeyB;
    private static char secondKeyA;
    private static char firstKeyA;
    private static char firstKeyB;
    /**
     * decryptState and decryptSeed feed each other inside decrypt; every update takes a
     * nonnegative sum mod 128, so both stay between 0 and 127.
     */
    private static int decryptState;
    private static int decryptSeed;
    private static int flowState;
    private static int flowSeed;
    private static final String logTag;

    /**
     * Defaults to true, so a new view scrolls like a plain ScrollView until locked.
     */
    private boolean scrollingEnabled = true;

    static {
        // Both init methods run before logTag is set and before any instance can exist, so decrypt
        // and decodeName see their keys and bytes on first use.
        initNameBytes();
        decryptState = 0;
        decryptSeed = 1;
        flowState = 0;
        // flowSeed is assigned only here, so it stays 1 and every sum derived from it below is a
        // fixed number.
        flowSeed = 1;
        initKeys();
        logTag = "";
        int next = flowSeed + 119;
        flowState = next % 128;
        int branch = next % 2;
    }

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled)
    {
        int opaque = 2 % 2;
        int seed = flowSeed;
        int next = seed + 91;
        flowState = next % 128;
        int branch = next % 2;
        // Takes effect at the next touch-down; a gesture already in progress keeps going, because
        // non-down events reach ScrollView without consulting the flag.
        scrollingEnabled = enabled;
        int after = seed + 17;
        flowState = after % 128;
        // With flowSeed at 1, after is 18 and even, so this block is not entered.
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int opaque = 2 % 2;
        // Only the down event consults the flag, so locking works by refusing a gesture at its
        // start rather than by filtering moves.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            boolean handled = super.onTouchEvent(motionEvent);
            int next = flowSeed + 41;
            flowState = next % 128;
            // flowSeed is 1, so next is 42 and even, and the division is never reached.
            if (next % 2 != 0) {
                int crash = 95 / 0;
            }
            return handled;
        }
        String tag = logTag;
        float minVolume = AudioTrack.getMinVolume();
        // getMinVolume returns 0.0f, so the sign term is 0 and length is 44; decrypt cuts its
        // output to this many chars.
        int length = 44 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        Object[] result = new Object[1];
        decrypt("",
                length, result);
        // intern returns the pooled instance of the decoded text, and the current flag value is
        // appended before logging.
        ConsoleLogger.logLong(tag, ((String) result[0]).intern() + this.scrollingEnabled);
        boolean enabled = this.scrollingEnabled;
        if (enabled) {
            int next = flowSeed + 41;
            flowState = next % 128;
            int branch = next % 2;
            return super.onTouchEvent(motionEvent);
        }
        // Here enabled is false; returning false for a down event tells the framework the gesture
        // was not handled, so the rest of it is not delivered here and the view does not scroll.
        return enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int opaque = 2 % 2;
        String tag = logTag;
        // combineMeasuredStates ORs two zero states and gives 0, so length is 53.
        int length = 53 - View.combineMeasuredStates(0, 0);
        Object[] result = new Object[1];
        decrypt("",
                length, result);
        ConsoleLogger.logLong(tag, ((String) result[0]).intern() + scrollingEnabled);
        int next = flowSeed + 61;
        flowState = next % 128;
        int branch = next % 2;
        // Never intercepting means a drag that started on a child stays with that child; only
        // touches that reach onTouchEvent can scroll this view.
        return false ;
    }

    // Decodes an obfuscated string by running each char pair through 16 reflective rounds.
    private static void decrypt(String encoded, int length, Object[] result) {
        try {
            int opaque = 2 % 2;
            Object source;
            // A null input skips toCharArray and leaves input null, so reading its length throws,
            // and the outer catch passes that to rethrow.
            if (encoded != null) {
                int next = decryptState + 25;
                decryptSeed = next % 128;
                int branch = next % 2;
                source = encoded.toCharArray();
            } else {
                source = encoded;
            }
            char[] input = (char[]) source;
            Position2 position = new Position2();
            char[] output = new char[input.length];
            position.index = 0;
            char[] pair = new char[2];
            // Chars are consumed two at a time, so an odd-length input throws
            // ArrayIndexOutOfBoundsException when it reads the missing partner.
            while (position.index < input.length) {
                pair[0] = input[position.index];
                pair[1] = input[position.index + 1];
                // sum drops by 40503 each round, giving 58224, then 17721, then -22782, and so on
                // for 16 rounds; every pair starts again from 58224.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable error;
                    failure: {
                        // Each round rewrites pair[1] from pair[0], then rewrites pair[0] from the
                        // new pair[1], so the two halves depend on each other.
                        if (round < 16) {
                            int next = decryptState + 25;
                            decryptSeed = next % 128;
                            int branch = next % 2;
                            char right = pair[1];
                            char left = pair[0];
                            // Addition binds tighter than XOR, so this is (left + sum) XOR ((left
                            // << 4) + key term); the char cast keeps only the low 16 bits of the
                            // long XOR.
                            int mixed = left + sum ^ (left << 4) + (char) (int) (firstKeyA ^ 0xd8f775ed9f111d2L);
                            int shifted = left >>> 5;
                            char keyB = firstKeyB;
                            char decoded;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyB;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) right;
                                // The Method is resolved only on a cache miss and stored under
                                // this key, which the second half-round also reads, so both halves
                                // share one lookup.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.resolveClass(103 - TextUtils.indexOf("", ""),
                                            ExpandableListView.getPackedPositionType(0L) + 35,
                                            (char) Color.argb(0, 0, 0, 0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                // The unboxing cast sits inside the try, so a non-Character result
                                // throws ClassCastException and is handled like any invoke
                                // failure.
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                // Leaves the labeled block without writing output and lands at the
                                // cause-unwrapping throw below.
                                break failure;
                            }
                            pair[1] = decoded;
                            char first = pair[0];
                            int mixedSecond = decoded + sum
                                    ^ (decoded << 4) + (char) (int) (secondKeyA ^ 0xd8f775ed9f111d2L);
                            int shiftedSecond = decoded >>> 5;
                            char keyD = secondKeyB;
                            char decodedSecond;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyD;
                                args[2] = shiftedSecond;
                                args[1] = mixedSecond;
                                args[0] = (int) first;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.resolveClass(103
                                            - (ViewConfiguration.getScrollDefaultDelay() >> 16), 35 - Color.red(0),
                                            (char) (TextUtils.lastIndexOf("", '0', 0) + 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                decodedSecond = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break failure;
                            }
                            pair[0] = decodedSecond;
                            sum -= 40503;
                            round++;
                            int after = decryptSeed + 37;
                            decryptState = after % 128;
                            int afterBranch = after % 2;
                            continue;
                        }
                        // After the sixteenth round the pair is written back at the same index it
                        // was read from.
                        output[position.index] = pair[0];
                        output[position.index + 1] = pair[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            // The same Position2 is passed twice; nothing else in this loop
                            // advances position.index, so the outer loop ends only if this call
                            // moves it.
                            args[0] = position;
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.resolveClass(1143 - TextUtils.indexOf("", "", 0),
                                        35 - Color.red(0), (char) (24942 - Drawable.resolveOpacity(0, 0)));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                // decodeName builds, from nameBytes, the method name that is
                                // looked up on the resolved class.
                                decodeName(zero, zeroCopy, (byte) zeroCopy, name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Exits the inner loop so the outer loop tests position.index again.
                            break;
                        } catch (Throwable thrown) {
                            error = thrown;
                        }
                    }
                    // Method.invoke wraps exceptions thrown by the called method in
                    // InvocationTargetException, so the underlying cause is thrown in preference
                    // to the wrapper.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
            // length must not exceed output.length, or the String constructor throws
            // StringIndexOutOfBoundsException; a smaller length drops trailing chars.
            result[0] = new String(output, 0, length);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Fills the four key chars that decrypt reads; the static block calls it before decrypt can
     * run.
     */
    static void initKeys() {
        secondKeyA = '\u1bd5';
        secondKeyB = '\u877d';
        firstKeyA = '\u1e36';
        firstKeyB = '\u023e';
    }

    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 234;
    }

    private static void decodeName(int seed, byte offset, short length, Object[] result) {
        // Every offset and count scales by 3: each unit of offset moves the start back 3 places,
        // and length sets an array of 1 - 3 * length bytes, so length must be 0 or negative to
        // avoid a negative array size.
        int index = 4 - offset * 3;
        int count = length * 3;
        byte[] source = nameBytes;
        int value = seed * 3 + 114;
        byte[] bytes = new byte[1 - count];
        int last = 0 - count;
        int position;
        // When nameBytes is null, value restarts from the start index, and only a one-byte result
        // avoids reading source in the loop below.
        if (source == null) {
            int start = index;
            position = 0;
            index++;
            value = start + -last;
        } else {
            position = 0;
        }
        while (true) {
            // Each step stores the current value, stops once position reaches last, and otherwise
            // subtracts the next source byte.
            bytes[position] = (byte) value;
            if (position == last) {
                // This two-argument String constructor uses 0 as the high byte of every char, so
                // each byte becomes exactly one char.
                result[0] = new String(bytes, 0);
                return;
            }
            position++;
            byte delta = source[index];
            index++;
            value += -delta;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T erases to Throwable, so a checked exception leaves without a throws
        // clause; the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
