/*
 * Models one supported locale as a locale string and a defaultLocale marker, both read from JSON
 * by Gson and passed between components as a Parcelable. The language, region, Locale and
 * display-name accessors all start from getLocale: they either split its string by a separator
 * obtained from AppBootstrap.settingIfEmpty or hand it to LocaleUtils. Ordering through compareTo
 * uses only the lower-cased region. Every public method of the class apart from the constructors
 * steps the shared static counters flowState and flowCounter modulo 128 and branches on their
 * parity, so the results of some calls depend on earlier calls on any instance.
 */
package com.pelvinex.android.common.rest.model.applicationlaunch;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.android.common.utils.DateFormatUtils;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.ByteDecodeState;

import java.lang.reflect.Method;
import java.util.Locale;

public class SupportedLocale implements Parcelable, Comparable {
    /**
     * Byte source that decodeName reads; initNameBytes sets it, together with nameSeed, in the
     * static initializer.
     */
    private static byte[] nameBytes = null;
    private static int nameSeed;
    /**
     * decodeString picks its input from these flags: the byte source when decodeFromBytes is set,
     * otherwise the char source when decodeFromChars is set, otherwise the int codes.
     */
    private static boolean decodeFromBytes;
    private static boolean decodeFromChars;
    /**
     * Table that decodeString indexes into after mapping each entry through a reflectively loaded
     * method; alphabetKey is transformed the same way into the amount subtracted from each
     * looked-up entry.
     */
    private static char[] alphabet;
    private static int alphabetKey;
    // Control-flow counters
    private static int decodeState;
    private static int decodeCounter;
    /**
     * These counters are static, so every instance and every thread updates the same pair.
     */
    private static int flowState;
    private static int flowCounter;

    /**
     * The string that getLanguage and getRegion split; they expect it to contain the separator,
     * with the region as the second part.
     */
    @SerializedName("locale")
    private String locale;

    /**
     * isDefaultLocale compares this value against a marker string; the String constructor fills it
     * from that same marker expression, and parceling carries whatever value it holds.
     */
    @SerializedName("defaultLocale")
    private String defaultLocale;

    static {
        // initNameBytes and initAlphabet run here, before any instance exists, because
        // decodeString reads nameBytes, alphabet, alphabetKey and both flags.
        initNameBytes();
        decodeState = 0;
        decodeCounter = 1;
        flowState = 0;
        flowCounter = 1;
        initAlphabet();
        int step = flowState + 3;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            int trap = 9 / 0;
        }
    }


    /**
     * Reads locale and then defaultLocale, the order writeToParcel writes them; the static
     * counters are left untouched here.
     */
    protected SupportedLocale(Parcel in) {
        locale = in.readString();
        defaultLocale = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int zero = 2 % 2;
        // The parity of flowCounter + 3 decides the path. For example, with flowCounter at 3 as
        // the static initializer leaves it, step is 6, flowState becomes 6, and the even path
        // below writes both strings and returns.
        int step = flowCounter + 3;
        flowState = step % 128;
        if (step % 2 != 0) {
            dest.writeString(locale);
            dest.writeString(defaultLocale);
            throw null;
        }
        dest.writeString(locale);
        dest.writeString(defaultLocale);
        int nextStep = flowState + 87;
        flowCounter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    @Override
    public int describeContents() {
        int zero = 2 % 2;
        int step = flowCounter + 75;
        flowState = step % 128;
        int parity = step % 2;
        return 0;
    }

    /**
     * Parcel readers use this to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale> CREATOR = new Creator<com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale>() {
        @Override
        public com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale createFromParcel(Parcel in) {
            return new com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale(in);
        }

        @Override
        public com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale[] newArray(int size) {
            return new com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale[size];
        }
    };

    /**
     * Orders two locales by their region parts after toLowerCase, so differences in case are
     * ignored; for example, regions "FR" and "de" become "fr" and "de", and the result is
     * positive. Both getRegion calls throw if a locale has no second split part, and a null
     * argument throws NullPointerException.
     */
    public int compareRegions(com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale locale) {
        int zero = 2 % 2;
        int step = flowState + 109;
        flowCounter = step % 128;
        int parity = step % 2;
        int compareTo = getRegion().toLowerCase().compareTo(locale.getRegion().toLowerCase());
        int nextStep = flowCounter + 31;
        flowState = nextStep % 128;
        int nextParity = nextStep % 2;
        return compareTo;
    }

    @Override
    public int compareTo(Object o) {
        int zero = 2 % 2;
        int step = flowState + 121;
        flowCounter = step % 128;
        int parity = step % 2;
        int result = compareRegions((com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale) o);
        int nextStep = flowCounter + 79;
        flowState = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return result;
    }

    /**
     * Replaces the marker that isDefaultLocale tests; setting null here makes isDefaultLocale
     * throw NullPointerException.
     */
    public void setDefaultLocale(String defaultLocale) {
        int zero = 2 % 2;
        int step = flowState + 87;
        int counter = flowCounter = step % 128;
        int parity = step % 2;
        this.defaultLocale = defaultLocale;
        int nextStep = counter + 39;
        flowState = nextStep % 128;
        if (nextStep % 2 != 0) {
            int trap = 57 / 0;
        }
    }

    /**
     * Builds the Locale by passing getLocale's string in a one-element array to LocaleUtils.invoke
     * and casting the result; getLocale also steps the counters, after the parity here is taken.
     */
    public Locale toLocale() {
        int zero = 2 % 2;
        int step = flowCounter + 25;
        flowState = step % 128;
        int parity = step % 2;
        Object[] args = {getLocale()};
        if (parity != 0) {
            Locale locale = (Locale) LocaleUtils.invoke(args, 1758133427, -1758133426, (int) System.currentTimeMillis());
            throw null;
        }
        Locale locale = (Locale) LocaleUtils.invoke(args, 1758133427, -1758133426, (int) System.currentTimeMillis());
        int nextStep = flowCounter + 123;
        flowState = nextStep % 128;
        int nextParity = nextStep % 2;
        return locale;
    }

    public boolean isDefaultLocale() {
        int zero = 2 % 2;
        int step = flowState + 101;
        flowCounter = step % 128;
        int parity = step % 2;
        // equals is called on the stored field, so a null defaultLocale throws
        // NullPointerException, while a null marker only gives false.
        String defaultLocale = this.defaultLocale;
        int key = ExpandableListView.getPackedPositionChild(0L) + 128;
        Object[] decoded = new Object[1];
        // decodeString receives an empty byte source, so it returns at its first check with an
        // empty string in decoded[0]; that string is then passed to settingIfEmpty together with
        // the resource id. The same holds for the other decodeString calls in this class.
        decodeString(null, "", null, key, decoded);
        boolean equals = defaultLocale.equals(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.default_locale_marker));
        int nextStep = flowCounter + 69;
        flowState = nextStep % 128;
        int nextParity = nextStep % 2;
        return equals;
    }

    /**
     * Returns the raw locale string; the other accessors go through this method rather than the
     * field, so each of them also advances the counters here.
     */
    public String getLocale() {
        int zero = 2 % 2;
        int step = flowCounter + 85;
        int state = flowState = step % 128;
        int parity = step % 2;
        String locale = this.locale;
        int nextStep = state + 5;
        flowCounter = nextStep % 128;
        if (nextStep % 2 == 0) {
            int trap = 75 / 0;
        }
        return locale;
    }

    /**
     * The parity of flowCounter + 125 decides which split part is returned: odd takes element 1
     * and even takes element 0. For example, with flowCounter 3, step is 128, parity is 0, and
     * element 0 is returned; because flowCounter is shared, the choice changes with earlier calls
     * on any instance.
     */
    public String getLanguage() {
        int zero = 2 % 2;
        int step = flowCounter + 125;
        flowState = step % 128;
        int parity = step % 2;
        String value = getLocale();
        String part;
        if (parity != 0) {
            int key = View.MeasureSpec.getMode(1) * 57;
            Object[] decoded = new Object[1];
            decodeString(null, "", null, key, decoded);
            part = value.split(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.locale_separator))[1];
        } else {
            int key = View.MeasureSpec.getMode(0) + 127;
            Object[] decoded = new Object[1];
            decodeString(null, "", null, key, decoded);
            part = value.split(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.locale_separator))[0];
        }
        int nextStep = flowState + 27;
        flowCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return part;
    }

    /**
     * Always takes the second part of locale split by the separator, so a locale string with no
     * match for the separator throws ArrayIndexOutOfBoundsException. String.split treats the
     * separator text as a regular expression.
     */
    public String getRegion() {
        int zero = 2 % 2;
        int step = flowState + 119;
        flowCounter = step % 128;
        int parity = step % 2;
        String value = getLocale();
        int key = 127 - View.MeasureSpec.getSize(0);
        Object[] decoded = new Object[1];
        decodeString(null, "", null, key, decoded);
        String part = value.split(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.locale_separator))[1];
        int nextStep = flowState + 25;
        flowCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return part;
    }

    /**
     * Names the language in that language itself by passing toLocale() as both the locale and the
     * display locale, then capitalizes the result with DateFormatUtils.capitalizeWords.
     */
    public String getDisplayLanguage2() {
        int zero = 2 % 2;
        int step = flowState + 47;
        flowCounter = step % 128;
        String name;
        if (step % 2 == 0) {
            name = DateFormatUtils.capitalizeWords(toLocale().getDisplayLanguage(toLocale()));
            int trap = 72 / 0;
        } else {
            name = DateFormatUtils.capitalizeWords(toLocale().getDisplayLanguage(toLocale()));
        }
        int nextStep = flowState + 1;
        flowCounter = nextStep % 128;
        if (nextStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return name;
    }

    /**
     * Sets defaultLocale from the same settingIfEmpty expression, using the default_locale_marker
     * resource, that isDefaultLocale compares against.
     */
    public SupportedLocale(String locale) {
        this.locale = locale;
        int key = 127 - TextUtils.getOffsetAfter("", 0);
        Object[] decoded = new Object[1];
        decodeString(null, "", null, key, decoded);
        defaultLocale = AppBootstrap.settingIfEmpty((String) decoded[0], R.string.default_locale_marker);
    }

    @Override
    public String toString() {
        int zero = 2 % 2;
        int step = flowCounter + 111;
        int state = step % 128;
        flowState = state;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        String locale = this.locale;
        state += 53;
        flowCounter = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return locale;
    }

    // Decodes an obfuscated string and stores it in out[0].
    private static void decodeString(int[] codes, String byteSource, String charSource, int offset, Object[] out) {
        // An empty byte source short-circuits to an empty result before any table or reflection
        // work is done.
        if ("".equals(byteSource)) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            // Null sources stay null; only the source that the flags select below has to be
            // non-null.
            char[] chars = (char[]) (charSource != null ? charSource.toCharArray() : charSource);
            // ISO-8859-1 maps each char to exactly one byte, so the byte count equals the string
            // length.
            byte[] bytes = (byte[]) (byteSource != null ? byteSource.getBytes("ISO-8859-1") : byteSource);
            ByteDecodeState cursor = new ByteDecodeState();
            char[] table = SupportedLocale.alphabet;
            Throwable failure;
            decode: {
                // Each table entry is passed through a static int-to-char method found by
                // reflection and cached in ReflectionCache.methods under a fixed key, so the class
                // lookup and decodeName run only on first use.
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    for (int index = 0; index < length; index++) {
                        char original = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            Object method = ReflectionCache.methods.get(844744935);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(1569 - TextUtils.indexOf("", '0', 0),
                                        (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 36,
                                        (char) (3021 - AndroidCharacter.getMirror('0')));
                                byte first = (byte) (nameBytes[1] + 1);
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(844744935, method);
                            }
                            // Method.invoke returns the char boxed as a Character, which is
                            // unboxed here.
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        mapped[index] = charValue;
                    }
                    // Only the local reference changes to the mapped copy; the static alphabet
                    // keeps its unmapped values for later calls.
                    table = mapped;
                }
                // alphabetKey is turned into the value subtracted from each entry by a second
                // cached reflective int-to-int method.
                int key = SupportedLocale.alphabetKey;
                int intValue;
                try {
                    Object[] args = {key};
                    Object method = ReflectionCache.methods.get(843897544);
                    if (method == null) {
                        Class owner = (Class) ReflectionCache.loadClass(1641
                                - (ViewConfiguration.getMinimumFlingVelocity() >> 16), Color.red(0) + 35,
                                (char) (499 - TextUtils.lastIndexOf("", '0', 0, 0)));
                        byte first = nameBytes[1];
                        byte second = (byte) -first;
                        Object[] name = new Object[1];
                        decodeName((byte) (first + 1), second, (byte) (second - 1), name);
                        method = owner.getMethod((String) name[0], int.class);
                        ReflectionCache.methods.put(843897544, method);
                    }
                    intValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                // The sources are tried in a fixed order, bytes first, then chars, then the int
                // codes, and the flags decide which one is read.
                if (decodeFromBytes) {
                    cursor.count = bytes.length;
                    char[] result = new char[cursor.count];
                    cursor.index = 0;
                    while (cursor.index < cursor.count) {
                        // The output is built from the source read back to front: result position
                        // i uses source element count-1-i, shifted by offset, looked up in the
                        // table, minus intValue. This loop has no index++; cursor is passed to a
                        // reflective method that has to advance it.
                        result[cursor.index] = (char) (table[bytes[cursor.count - 1 - cursor.index] + offset] - intValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object method = ReflectionCache.methods.get(-1148378032);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass(69
                                        - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                        34 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                        (char) (Drawable.resolveOpacity(0, 0) + 52707)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methods.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                if (SupportedLocale.decodeFromChars) {
                    cursor.count = chars.length;
                    char[] result = new char[cursor.count];
                    cursor.index = 0;
                    while (cursor.index < cursor.count) {
                        int step = decodeCounter + 61;
                        decodeState = step % 128;
                        int parity = step % 2;
                        // Unlike the byte loop, this loop subtracts offset from the source value,
                        // as the int-code loop below also does.
                        result[cursor.index] = (char) (table[chars[cursor.count - 1 - cursor.index] - offset] - intValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object method = ReflectionCache.methods.get(-1148378032);
                            if (method == null) {
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                int classKey = 70 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                                int classSize = Color.argb(0, 0, 0, 0) + 34;
                                float length = PointF.length(0.0F, 0.0F);
                                method = ((Class) ReflectionCache.loadClass(classKey, classSize,
                                        (char) (52707 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methods.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                cursor.count = codes.length;
                char[] result = new char[cursor.count];
                cursor.index = 0;
                while (cursor.index < cursor.count) {
                    // Same reversed lookup as in the other loops, but here the index is advanced
                    // locally.
                    result[cursor.index] = (char) (table[codes[cursor.count - 1 - cursor.index] - offset] - intValue);
                    cursor.index++;
                    int step = decodeCounter + 111;
                    decodeState = step % 128;
                    if (step % 2 != 0) {
                        int remainder = 4 % 4;
                    }
                }
                out[0] = new String(result);
                return;
            }
            // Method.invoke wraps exceptions in InvocationTargetException, so the cause is
            // rethrown when present to surface the original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets checked throwables leave this method, which declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Sets the table, the key and both source flags that decodeString reads; with both flags set,
     * the byte source is the one used.
     */
    static void initAlphabet() {
        alphabet = new char[]{'\u51c5', '\u51c3'};
        alphabetKey = 1445548130;
        decodeFromChars = true;
        decodeFromBytes = true;
    }

    /**
     * Sets the byte source that decodeName reads; the static initializer calls this before
     * initAlphabet.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 227;
    }

    // Builds a reflective method name from nameBytes and stores it in out[0].
    private static void decodeName(int lengthKey, byte valueKey, short offsetKey, Object[] out) {
        // The output length is 1 - 3*lengthKey, so only a lengthKey of zero or below gives a
        // usable array. The first byte is 121 - 54*valueKey, and each following byte adds the next
        // nameBytes entry, starting at index 4 - 4*offsetKey. For example, lengthKey 0 gives
        // length 1 and last 0, so one byte is written and the method returns without reading
        // nameBytes.
        int scaled = lengthKey * 3;
        byte[] source = nameBytes;
        int position = 3 - offsetKey * 4;
        int value = 121 - valueKey * 54;
        byte[] result = new byte[1 - scaled];
        int last = 0 - scaled;
        int index = -1;
        if (source == null) {
            value = position + last;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            position++;
            if (index == last) {
                // The String(byte[], int) constructor puts 0 in each char's high byte, so each
                // char takes the low 8 bits of its byte, from 0 to 255.
                out[0] = new String(result, 0);
                return;
            }
            value += source[position];
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T a no-op, so the throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
