/*
 * Wires the date-of-birth text field of an enrollment form row. Clicks and focus changes report to
 * the form listener through notifyPrevious, and the keyboard Done action reports notifyNext. A
 * CardNumberFormatter in BIRTH_DATE mode watches every edit. getDateOfBirth splits the entered
 * text and reorders its three parts. The separator comes from decodeString, which runs each
 * character through two static methods found by reflection and cached in
 * ReflectionCache.methodCache, and is then passed, with the birth_date_separator resource id,
 * through AppBootstrap.settingIfEmpty.
 */
package com.pelvinex.android.vdca.app.enrollment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vmcp.views.CardNumberFormatter;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/** for Date of birth field */
public final class DateOfBirthHolder extends FormFieldHolder {

    /**
     * Source bytes that decodeMethodName steps through when a reflected method name needs more
     * than one byte.
     */
    private static final byte[] methodNameBytes = {};
    /**
     * Mixed with a fixed constant and XORed into every value the first reflected call returns in
     * decodeString.
     */
    private static long decodeKey = 847018906576594822L;

    private ValidatableEditText dateOfBirthField;

    public DateOfBirthHolder(View itemView, FormListener listener) {
        super(itemView, listener);
        // The cast requires the etDateOfBirth view in this row's layout to be a
        // ValidatableEditText; any other type throws ClassCastException here.
        dateOfBirthField = (ValidatableEditText) itemView.findViewById(R.id.etDateOfBirth);
        dateOfBirthField.setOnClickListener(view -> onFieldClick());
        // The focus listener ignores hasFocus, so both gaining and losing focus call
        // notifyPrevious.
        dateOfBirthField.setOnFocusChangeListener((view, hasFocus) -> onFieldFocus());

        CardNumberFormatter cardNumberFormatter = new CardNumberFormatter(dateOfBirthField, CardNumberFormatter.FormatMode.BIRTH_DATE, 10);
        // Added as a text watcher, so the formatter sees every change to the field's text,
        // including pasted text.
        dateOfBirthField.addTextChangedListener(cardNumberFormatter);
    }

    @Override
    public boolean isValid() {
        // Delegates entirely to the field's own validation rules; true is passed so the field's
        // error display is requested when it fails.
        return dateOfBirthField.validateAndShowError(true);
    }

    @Override
    public void bind() {
        dateOfBirthField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        DateOfBirthHolder dop=this;
        // Returning false leaves the action unconsumed, so the TextView's default handling for
        // Done still runs after the listener is notified.
        dateOfBirthField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    dop.notifyNext();
                }
                return false;
            }
        });
    }

    public String getDateOfBirth() {
        // Returns null for empty text instead of calling getDistinctValues, which would fail with
        // fewer than three parts.
        return !TextUtils.isEmpty(dateOfBirthField.getText().toString())? getDistinctValues(dateOfBirthField.getText().toString()) : null;
    }

    /**
     * Used for notifying that the form item has been clicked.
     */
    void onFieldClick(){
        notifyPrevious();
    }

    /**
     * Used for notifying that the form item has got the focus.
     */
    void onFieldFocus(){
        notifyPrevious();
    }


    /** Splits the date and joins its parts with the last part first. */
    private static  String getDistinctValues(String str)
    {
        // One-slot array used as an output parameter; decodeString writes its result into
        // separator[0].
        Object[] separator = new Object[1];
        decodeString("", KeyEvent.keyCodeFromString("") + 35291, separator);
        // String.split treats the separator as a regular expression, so any regex metacharacters
        // in it take their special meaning.
        String[] individualNums = str.split(AppBootstrap.settingIfEmpty((String) separator[0], R.string.birth_date_separator));

        // Parts 0, 1, 2 are joined as 2+0+1 with no separator; for parts 12, 31 and 1990 the
        // result is 19901231. Input with fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and parts beyond the third are dropped.
        return individualNums[2]+individualNums[0]+individualNums[1];
    }

    /** Decodes an obfuscated string into {@code out[0]}. */
    private static void decodeString(String encoded, int key, Object[] out) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        // The state object carries the key and the loop index, and is passed to the reflected
        // methods so they can read and update it.
        DecodeState4 state = new DecodeState4();
        state.key = key;
        int length = chars.length;
        long[] values = new long[length];
        state.index = 0;
        // Nothing in this loop body changes state.index directly, so the loop relies on the second
        // reflected call to move it forward.
        while (state.index < chars.length) {
            int position = state.index;
            char current = chars[state.index];
            long value;
            try {
                Object[] args = new Object[]{(int) current, state, state};
                // Looks up the cached Method by a fixed int key; the class is loaded and the
                // method resolved only on the first miss, then stored for later calls.
                Object method = ReflectionCache.methodCache.get(-1316029800);
                if (method == null) {
                    Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass((android.os.Process.myTid() >> 22) + 312,
                            -16777182 - Color.rgb(0, 0, 0), (char) (KeyEvent.normalizeMetaState(0) + 27612));
                    byte first = (byte) 0;
                    byte second = (byte) first;
                    Object[] name = new Object[1];
                    decodeMethodName(first, second, (byte) (second - 1), name);
                    // The reflected method must take (int, Object, Object); the current character
                    // is passed as an int along with the state twice.
                    method = decoderClass.getMethod((String) name[0], int.class, Object.class, Object.class);
                    ReflectionCache.methodCache.put(-1316029800, method);
                }
                // Invoking with a null target requires a static method, and the result must be a
                // boxed Long or the cast fails.
                value = (Long) ((Method) method).invoke(null, args);
            } catch (Throwable thrown) {
                // Failures are rethrown through rethrowCause, so the exception raised inside the
                // reflected method surfaces instead of its reflective wrapper.
                throw rethrowCause(thrown);
            }
            // Each stored value is the call's result XORed with decodeKey and a fixed constant,
            // stored at the position read before the call.
            values[position] = value ^ (decodeKey ^ 0x9c04dede05516d4L);
            try {
                Object[] args = new Object[]{state, state};
                // Shares cache key -1786619497 with the second loop, so whichever loop resolves
                // the method first fills the cache for both.
                Object method = ReflectionCache.methodCache.get(-1786619497);
                if (method == null) {
                    Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(TextUtils.indexOf("", "", 0, 0) + 1855,
                            Color.red(0) + 35, (char) (TextUtils.indexOf("", '0') + 27147));
                    byte first = (byte) 0;
                    byte second = (byte) (first + 1);
                    Object[] name = new Object[1];
                    decodeMethodName(first, second, (byte) -second, name);
                    method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                    ReflectionCache.methodCache.put(-1786619497, method);
                }
                ((Method) method).invoke(null, args);
            } catch (Throwable thrown) {
                throw rethrowCause(thrown);
            }
        }
        // A second pass turns the stored values into characters, again advancing state.index only
        // through the reflected call.
        char[] result = new char[length];
        state.index = 0;
        while (state.index < chars.length) {
            // Narrowing to char keeps only the low 16 bits of each long value.
            result[state.index] = (char) (int) values[state.index];
            try {
                Object[] args = new Object[]{state, state};
                Object method = ReflectionCache.methodCache.get(-1786619497);
                if (method == null) {
                    Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(1855
                            - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                            ExpandableListView.getPackedPositionGroup(0L) + 35,
                            (char) (27145 - MotionEvent.axisFromString("")));
                    byte first = (byte) 0;
                    byte second = (byte) (first + 1);
                    Object[] name = new Object[1];
                    decodeMethodName(first, second, (byte) -second, name);
                    method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                    ReflectionCache.methodCache.put(-1786619497, method);
                }
                ((Method) method).invoke(null, args);
            } catch (Throwable thrown) {
                throw rethrowCause(thrown);
            }
        }
        out[0] = new String(result);
    }

    /** Decodes the name of a reflected method into {@code out[0]}. */
    private static void decodeMethodName(byte start, byte offset, int position, Object[] out) {
        // Each call builds a name of 1 - 4*start bytes; with start 0, as both callers pass,
        // exactly one byte is written from the starting value and data is never read.
        int value = 105 - offset * 3;
        byte[] data = methodNameBytes;
        int index = position + 4;
        int scaled = start * 4;
        byte[] result = new byte[1 - scaled];
        int last = 0 - scaled;
        int count;
        // When methodNameBytes is null the starting value is further lowered by the starting
        // index; otherwise it is left as computed.
        if (data == null) {
            value += -index;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            index++;
            result[count] = (byte) value;
            if (count == last) {
                // The String(byte[], int) constructor turns each byte into a char whose high byte
                // is 0, so negative bytes map to chars 128 to 255.
                out[0] = new String(result, 0);
                return;
            }
            // For longer names each following byte of data is subtracted from the running value
            // before the next byte is written.
            byte next = data[index];
            count++;
            value += -next;
        }
    }

    /** Rethrows the cause of a failed reflective call, or the failure itself when it has none. */
    private static RuntimeException rethrowCause(Throwable thrown) {
        // Reflective calls wrap errors from the target method, so its cause is rethrown when
        // present.
        Throwable cause = thrown.getCause();
        return rethrow(cause != null ? cause : thrown);
    }

    /**
     * The unchecked cast to T is erased at run time, letting checked exceptions pass without being
     * declared; the RuntimeException return type only lets callers write throw, since this method
     * never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
