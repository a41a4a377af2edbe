/*
 * Builds an accessibility content description from the view's current text, followed by a string
 * produced at run time and a string resource. The run-time string comes from iter. It shifts each
 * input char, passes it through a reflected per-character method, and can then rotate and reverse
 * the buffer. Reflected methods are looked up once and kept in ReflectionCache.methodCache under
 * integer keys, with their names built by decodeString from the static byte table. Static counters
 * are shared by all instances and are advanced modulo 128 across calls.
 */
package com.pelvinex.android.vmcp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Keeps normal AppCompatTextView behaviour through its three constructors and changes only what
 * getContentDescription reports.
 */
public class TextViewLink extends AppCompatTextView {

    /**
     * Byte table read by decodeString; the static initializer assigns it through initData before
     * any instance can exist.
     */
    private static byte[] encodedBytes = null;
    private static int keySeed = 0;
    /**
     * The step and call counter pairs each store a non-negative sum modulo 128, so stored values
     * stay within 0 to 127.
     */
    private static int stepCount;
    private static int stepSeed;
    private static int callCount;
    private static int callSeed;
    /**
     * Passed as the second int argument to the reflected per-character method, once for every
     * input char in iter.
     */
    private static int charKey;

    static
    {
        // initData runs first, so the table is in place before the counters are set and before the
        // class finishes loading.
        initData();
        stepCount = 0;
        stepSeed = 1;
        callCount = 0;
        callSeed = 1;
        charKey = -109630837;
    }

    public TextViewLink(Context context) {
        super(context);
    }

    public TextViewLink(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewLink(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public CharSequence getContentDescription() {
        int zero = 2 % 2;
        int next = callCount + 75;
        callSeed = next % 128;
        int parity = next % 2;
        // The description is rebuilt from the current text on every call rather than cached, so it
        // follows later setText calls.
        CharSequence description = buildLinkText();
        int check = callSeed + 61;
        callCount = check % 128;
        if (check % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return description;
    }

    private CharSequence buildLinkText() {
        int zero = 2 % 2;
        String contentDesc = String.valueOf(getText());
        // The shift, rotation and length passed to iter come from platform calls with fixed
        // arguments; Color.argb(0, 0, 0, 0) is 0, so length is 2.
        int shift = TextUtils.lastIndexOf("", '0', 0, 0) + 161;
        int rotation = -(byte) KeyEvent.getModifierMetaStateMask();
        int length = 2 - Color.argb(0, 0, 0, 0);
        Object[] decoded = new Object[1];
        iter(shift, rotation, false, length, "", decoded);
        // iter has filled decoded[0] before this line; intern() returns the pooled copy of that
        // string.
        String linkText = contentDesc + ((String) decoded[0]).intern()
                + getResources().getString(R.string.text_inline_nav_link);
        int check = callSeed + 39;
        callCount = check % 128;
        if (check % 2 != 0) {
            throw null;
        }
        return linkText;
    }

    /**
     * Decodes an encoded string and stores the result in args[0].
     */
    private static void iter(int iterator, int key, boolean flag, int iterator2, String value, Object[] args) {
        // iterator is added to every input char, key is the left-rotation distance, flag asks for
        // reversal and iterator2 is the output length; charArr is indexed up to iterator2 - 1, so
        // value must be at least that long.
        try {
            int zero = 2 % 2;
            char[] charArr = value != null ? value.toCharArray() : null;
            // decodeState carries the loop index i and the current input char, and it is passed as
            // both arguments to the reflected advance method.
            DecodeState decodeState = new DecodeState();
            char[] appended = new char[iterator2];
            decodeState.i = 0;
            Throwable failure;
            decode:
            while (true) {
                // Once every position is filled, post-processing runs and the method returns; only
                // a failure leaves the labelled loop any other way.
                if (decodeState.i >= iterator2) {
                    // Left rotation by key, which must not exceed iterator2. For example, with
                    // iterator2 5 and key 2, abcde becomes cdeab: temp[2..4] moves to the front
                    // and temp[0..1] moves to the end.
                    if (key > 0) {
                        decodeState.offset = key;
                        char[] temp = new char[iterator2];
                        System.arraycopy(appended, 0, temp, 0, iterator2);
                        System.arraycopy(temp, 0, appended, iterator2 - decodeState.offset, decodeState.offset);
                        System.arraycopy(temp, decodeState.offset, appended, 0, iterator2 - decodeState.offset);
                        int step = stepSeed + 7;
                        stepCount = step % 128;
                        int parity = step % 2;
                    }
                    if (flag) {
                        char[] temp = new char[iterator2];
                        decodeState.i = 0;
                        while (decodeState.i < iterator2) {
                            int step = stepSeed + 115;
                            stepCount = step % 128;
                            if (step % 2 != 0) {
                                temp[decodeState.i] = appended[iterator2 >>> decodeState.i];
                                try {
                                    Object[] advanceArgs = new Object[2];
                                    advanceArgs[1] = decodeState;
                                    advanceArgs[0] = decodeState;
                                    Object advance = ReflectionCache.methodCache.get(-939326053);
                                    if (advance == null) {
                                        Class target = (Class) ReflectionCache.loadClass(1855
                                                - KeyEvent.getDeadChar(0, 0), 35 - TextUtils.getOffsetAfter("", 0),
                                                (char) (View.resolveSize(0, 0) + 27146));
                                        byte start = (byte) 0;
                                        byte size = (byte) start;
                                        Object[] name = new Object[1];
                                        decodeString(start, size, (byte) size, name);
                                        advance = target.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-939326053, advance);
                                    }
                                    ((Method) advance).invoke(null, advanceArgs);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                            } else {
                                // Position i takes the char from the mirrored position iterator2 -
                                // i - 1, so with length 3, abc becomes cba.
                                temp[decodeState.i] = appended[iterator2 - decodeState.i - 1];
                                try {
                                    Object[] advanceArgs = new Object[2];
                                    advanceArgs[1] = decodeState;
                                    advanceArgs[0] = decodeState;
                                    Object advance = ReflectionCache.methodCache.get(-939326053);
                                    if (advance == null) {
                                        int classId = 1855 - (ViewConfiguration.getScrollBarSize() >> 8);
                                        float length = PointF.length(0.0F, 0.0F);
                                        Class target = (Class) ReflectionCache.loadClass(classId,
                                                35 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                                (char) (TextUtils.indexOf("", "", 0, 0) + 27146));
                                        byte start = (byte) 0;
                                        byte size = (byte) start;
                                        Object[] name = new Object[1];
                                        decodeString(start, size, (byte) size, name);
                                        advance = target.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-939326053, advance);
                                    }
                                    ((Method) advance).invoke(null, advanceArgs);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                            }
                        }
                        // The reversed copy replaces the working buffer, so the String built next
                        // reflects the reversal.
                        appended = temp;
                    }
                    String result = new String(appended);
                    int step = stepSeed + 23;
                    stepCount = step % 128;
                    int parity = step % 2;
                    // The result goes out through args[0] because the method returns void; callers
                    // read index 0 after the call.
                    args[0] = result;
                    return;
                }
                decodeState.value = charArr[decodeState.i];
                // Each output char starts as the input char plus iterator, and the char cast keeps
                // only the low 16 bits of the sum.
                appended[decodeState.i] = (char) (iterator + decodeState.value);
                int index = decodeState.i;
                char current = appended[index];
                int mixKey = TextViewLink.charKey;
                char charValue;
                try {
                    Object[] mixArgs = new Object[2];
                    mixArgs[1] = mixKey;
                    mixArgs[0] = (int) current;
                    // The per-character method is resolved once through ReflectionCache.loadClass
                    // and decodeString, then cached under this key, so later chars skip the
                    // lookup.
                    Object mix = ReflectionCache.methodCache.get(191352537);
                    if (mix == null) {
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        Class target = (Class) ReflectionCache.loadClass(1856
                                - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                35 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                (char) (27145 - TextUtils.lastIndexOf("", '0', 0)));
                        byte start = (byte) 1;
                        byte size = (byte) (start - 1);
                        Object[] name = new Object[1];
                        decodeString(start, size, (byte) size, name);
                        mix = target.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, mix);
                    }
                    // The reflected method receives the shifted char and charKey as ints and
                    // returns a Character, which overwrites the shifted value at the same index.
                    charValue = (Character) ((Method) mix).invoke(null, mixArgs);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                appended[index] = charValue;
                try {
                    Object[] advanceArgs = new Object[2];
                    advanceArgs[1] = decodeState;
                    advanceArgs[0] = decodeState;
                    // Same cached lookup as in the reversal loop, so all three call sites share
                    // one Method instance once any of them has resolved it.
                    Object advance = ReflectionCache.methodCache.get(-939326053);
                    if (advance == null) {
                        Class target = (Class) ReflectionCache.loadClass(1854 - TextUtils.indexOf("", '0'),
                                TextUtils.getCapsMode("", 0, 0) + 35,
                                (char) (27146 - (ViewConfiguration.getWindowTouchSlop() >> 8)));
                        byte start = (byte) 0;
                        byte size = (byte) start;
                        Object[] name = new Object[1];
                        decodeString(start, size, (byte) size, name);
                        advance = target.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, advance);
                    }
                    ((Method) advance).invoke(null, advanceArgs);
                    // This method never increments decodeState.i itself; moving to the next
                    // position depends on the reflected advance call.
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Reflection wraps exceptions thrown by an invoked method in
            // InvocationTargetException, so the cause, when present, is thrown to surface the
            // original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets any caught throwable, checked or not, leave this method without a
            // throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a short string from the encoded byte table and stores it in result[0].
     */
    private static void decodeString(byte start, int position, byte size, Object[] result) {
        // Produces 1 - 2*size bytes: the first is 106 - 2*start, and each later byte subtracts the
        // next table entry, read from index 4 - 2*position onward, from the running value.
        int current = 106 - start * 2;
        int doubledSize = size * 2;
        int index = 3 - position * 2;
        byte[] table = encodedBytes;
        // Every caller here passes size 0, so the array holds one byte, last is 0, and the loop
        // writes a single byte before returning.
        byte[] bytes = new byte[1 - doubledSize];
        int last = 0 - doubledSize;
        int written;
        if (table == null) {
            current = -current + last;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            index++;
            bytes[written] = (byte) current;
            if (written == last) {
                // new String(bytes, 0) uses 0 as the high byte of every char, so each byte becomes
                // one char in the range 0 to 255.
                result[0] = new String(bytes, 0);
                return;
            }
            written++;
            // The running value is updated only after the length check, so the last written byte
            // never reads past the final table index the loop needs.
            current = -table[index] + current;
        }
    }

    /**
     * Called from the static initializer; it assigns the table read by decodeString and sets
     * keySeed.
     */
    static void initData() {
        encodedBytes = new byte[]{};
        keySeed = 106;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
