/*
 * Checks that a string parses under a rule's date pattern and falls in the current calendar month
 * or later, and supplies the message shown when a check fails. validate casts its value and
 * delegates to isValidDate. A parse failure is logged under a tag built by decodeString, which
 * produces each character through two static methods found by reflection, named by buildName and
 * cached in DispatchTable.methodCache. getErrorMessage does not depend on the date check and reads
 * only the rule's default value and suffix.
 */
package com.pelvinex.android.vdca.app.validation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.dispatch.DispatchTable;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implementation of interface which validates the input according to the date pattern rule
 */

public final class DateValidator implements Validator {
    /**
     * Byte steps that buildName adds one by one to its running value.
     */
    private static final byte[] NAME_TABLE = {};
    /**
     * Combined with a constant and XORed into every value returned by the mixing call in
     * decodeString.
     */
    private static long decodeMask = -1957057458093688671L;

    @Override
    public boolean validate(Object value, ValidationRule validationRule) {
        // A value that is not a String makes this cast throw ClassCastException.
        return isValidDate((String) value, validationRule);
    }

    /**
     * Compares only year and month. Take the current month as index 5. Input in that year with
     * month 5 gives diffMonth 0, so true. Month 3 gives diffMonth 2, so false. Any month of the
     * next year gives diffYear -1, so true. Any earlier year gives false, and an unparseable
     * string also gives false.
     */
    public boolean isValidDate(String date, ValidationRule validationRule) {
        // Locale.US makes month and day names parse the same on every device, and a null pattern
        // makes this constructor throw NullPointerException.
        SimpleDateFormat df = new SimpleDateFormat(validationRule.getDatePattern(), Locale.US);
        // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of rolling
        // them into the next year.
        df.setLenient(false);
        try {
            // parse(String) may stop before the end of the text, so trailing characters after a
            // valid date do not cause a ParseException.
            Date inputDate = df.parse(date);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(inputDate);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(new Date());

            // Day of month is ignored, so any day in the current month counts as valid.
            int diffYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
            if (diffYear < 0) {
                return true;
            } else if (diffYear == 0){
                int diffMonth = endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
                return diffMonth <= 0;
            }
            return false;
        } catch (ParseException e) {
            // The log tag is produced into tag[0] and interned before it is used as the warning's
            // tag.
            Object[] tag = new Object[1];
            decodeString("", 16007 + Long.signum(ExpandableListView.getPackedPositionForGroup(0)), tag);
            ConsoleLogger.logWarning(((String) tag[0]).intern(), e.getMessage());
            return false;
        }
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule validationRule) {
        // TextUtils.isEmpty is true for both null and "", and either one falls back to the generic
        // string resource.
        if (TextUtils.isEmpty(validationRule.getDefaultValue())) {
            // String concatenation renders a null suffix as the text null.
            return context.getString(R.string.enter_valid_text) + validationRule.getSuffix();
        }
        return validationRule.getDefaultValue();
    }

    /**
     * Decodes an obfuscated string using mixing functions that are resolved
     * reflectively and cached in the dispatch table.
     */
    private static void decodeString(String encoded, int key, Object[] out) {
        // The outer catch rethrows anything unchecked through sneakyThrow, so callers get the
        // underlying exception without a throws clause.
        try {
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            // state holds the key and the shared index that the reflective methods read and
            // advance.
            DecodeState4 state = new DecodeState4();
            state.key = key;
            int length = chars.length;
            long[] mixed = new long[length];
            state.index = 0;
            try {
                // First pass: each character code and the state go to a three-argument static
                // method, and its long result is masked into mixed.
                while (state.index < chars.length) {
                    int position = state.index;
                    Object[] mixArgs = new Object[]{(int) chars[state.index], state, state};
                    // On a cache miss, the class comes from DispatchTable.resolveClass and the
                    // name from buildName, and the Method is stored so later characters skip the
                    // lookup.
                    Object mixMethod = DispatchTable.methodCache.get(-1316029800);
                    if (mixMethod == null) {
                        int classId = 312 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        Class mixClass = (Class) DispatchTable.resolveClass(classId,
                                35 - Long.signum(elapsedRealtime),
                                (char) (Long.signum(elapsedRealtimeNanos) + 27611));
                        Object[] name = new Object[1];
                        buildName((short) 1, (byte) 0, 0, name);
                        mixMethod = mixClass.getMethod((String) name[0], int.class, Object.class, Object.class);
                        DispatchTable.methodCache.put(-1316029800, mixMethod);
                    }
                    // A null receiver works because the resolved method is static.
                    long value = (Long) ((Method) mixMethod).invoke(null, mixArgs);
                    // position was captured before the advance call because that call changes
                    // state.index.
                    mixed[position] = value ^ (decodeMask ^ 0x9c04dede05516d4L);

                    // advances state.index
                    Object[] advanceArgs = new Object[]{state, state};
                    // Only this reflective call moves state.index, so each loop depends on it to
                    // end.
                    Object advanceMethod = DispatchTable.methodCache.get(-1786619497);
                    if (advanceMethod == null) {
                        Class advanceClass = (Class) DispatchTable.resolveClass(1855 - Color.argb(0, 0, 0, 0),
                                35 - TextUtils.getCapsMode("", 0, 0), (char) (Drawable.resolveOpacity(0, 0) + 27146));
                        Object[] name = new Object[1];
                        buildName((short) 0, (byte) 0, 0, name);
                        advanceMethod = advanceClass.getMethod((String) name[0], Object.class, Object.class);
                        DispatchTable.methodCache.put(-1786619497, advanceMethod);
                    }
                    ((Method) advanceMethod).invoke(null, advanceArgs);
                }

                // Second pass: each long is narrowed to char, keeping its low 16 bits.
                char[] result = new char[length];
                state.index = 0;
                while (state.index < chars.length) {
                    result[state.index] = (char) (int) mixed[state.index];

                    // advances state.index
                    Object[] advanceArgs = new Object[]{state, state};
                    Object advanceMethod = DispatchTable.methodCache.get(-1786619497);
                    if (advanceMethod == null) {
                        Class advanceClass = (Class) DispatchTable.resolveClass((ViewConfiguration.getPressedStateDuration() >> 16) + 1855,
                                35 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                (char) (27146 - ExpandableListView.getPackedPositionGroup(0L)));
                        Object[] name = new Object[1];
                        buildName((short) 0, (byte) 0, 0, name);
                        advanceMethod = advanceClass.getMethod((String) name[0], Object.class, Object.class);
                        DispatchTable.methodCache.put(-1786619497, advanceMethod);
                    }
                    ((Method) advanceMethod).invoke(null, advanceArgs);
                }
                out[0] = new String(result);
            } catch (Throwable e) {
                // unwrap reflective invocation failures
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the name of a reflectively resolved method from the name table.
     */
    private static void buildName(short seed, byte halfLength, int offset, Object[] out) {
        // Starts from seed*3+102 and stores halfLength*2+1 bytes, adding each later step from the
        // table beginning at index offset*4+4. With halfLength 0, the first byte is stored and
        // returned before any table entry is read.
        int current = seed * 3 + 102;
        int last = halfLength * 2;
        byte[] table = NAME_TABLE;
        int position = offset * 4 + 4;
        byte[] bytes = new byte[last + 1];
        int index;
        if (table == null) {
            int start = position;
            index = 0;
            position++;
            current = start + last;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) current;
            if (index == last) {
                // The String(byte[], int hibyte) constructor puts 0 in each character's high byte,
                // so every byte maps to one char below 256.
                out[0] = new String(bytes, 0);
                return;
            }
            byte step = table[position];
            index++;
            position++;
            current += step;
        }
    }

    /**
     * Type erasure makes the cast to T unchecked, so a checked Throwable escapes undeclared, and
     * the RuntimeException return type lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
