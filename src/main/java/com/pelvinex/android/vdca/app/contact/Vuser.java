/*
 * Models a consumer user with names, a user type, contacts and country, language and locale
 * values, and derives a full name, a display language name and a text form from them. Each
 * constructor first sets countryCode and languageCode from decodeString, which maps input chars
 * through two helper methods found by reflection and cached in ReflectionCache.methodCache. Each
 * public method also writes the static counters sFlagA or sFlagD, and decodeString writes sIndexA
 * and sIndexB. All four stay in 0..127 through % 128 and are shared by every instance.
 * initKeyTable must run before decodeBytes reads sKeyBytes.
 */
package com.pelvinex.android.vdca.app.contact;

import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.utils.DateFormatUtils;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.vdca.app.serialization.JsonUtil;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Vuser implements Serializable {

    private String firstName;
    private String middleName;
    private String lastName;
    private UserType userType;
    private List<Contact> contacts;
    /**
     * Kept as a string. getLocale passes it to LocaleUtils.dispatch on every call instead of
     * caching a Locale.
     */
    private String locale;
    private String languageCode;
    private String countryCode;
    /**
     * sIndexA and sIndexB are step counters advanced by decodeString. sFlagA and sFlagD are
     * advanced by the getters and setters.
     */
    private static int sIndexA;
    private static int sIndexB;
    private static int sFlagA;
    private static int sFlagD;
    /**
     * Assigned only in the static block, so the XOR mask in decodeString is the same for every
     * char and every call.
     */
    private static long sSeedLong;
    private static int sKeySeed;
    private static byte[] sKeyBytes;

    static {
        // Fills the key table when the class is initialized, before any constructor can reach
        // decodeString.
        initKeyTable();
        sIndexA = 0;
        sIndexB = 1;
        sFlagA = 0;
        sFlagD = 1;
        sSeedLong = 6912420979931089348L;
    }

    public Vuser() {
        long threadTime = SystemClock.currentThreadTimeMillis();
        // The sign of the thread CPU time (-1, 0 or 1) is added to 11092, so the key is 11093
        // whenever that time is positive.
        int countryKey = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 11092;
        Object[] countryResult = new Object[1];
        decodeString("", countryKey, countryResult);
        // intern() lets equal decoded codes from many instances share one String.
        countryCode = ((String) countryResult[0]).intern();
        // getScrollDefaultDelay returns a small millisecond count far below 65536, so the shift
        // yields 0 and the key stays 54437.
        int languageKey = 54437 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        Object[] languageResult = new Object[1];
        decodeString("", languageKey, languageResult);
        languageCode = ((String) languageResult[0]).intern();
    }

    public Vuser(String firstName, String lastName, List<Contact> contacts) {
        // Color.blue(0) is 0, so this key is always 11093.
        int countryKey = Color.blue(0) + 11093;
        Object[] countryResult = new Object[1];
        decodeString("", countryKey, countryResult);
        countryCode = ((String) countryResult[0]).intern();
        float complexValue = TypedValue.complexToFloat(0);
        // complexToFloat(0) is 0.0, so the sign term is 0 and the key is 54437.
        int languageKey = 54437 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1);
        Object[] languageResult = new Object[1];
        decodeString("", languageKey, languageResult);
        languageCode = ((String) languageResult[0]).intern();
        setFirstName(firstName);
        // A user built here starts with no middle name and as UserType.CONSUMER.
        setMiddleName((String) null);
        setLastName(lastName);
        setUserType(UserType.CONSUMER);
        setContacts(contacts);
    }

    /**
     * The decoded country and language values set first are replaced at the end by the countryCode
     * and languageCode arguments, so the caller's codes win.
     */
    public Vuser(String firstName, String lastName, List<Contact> contacts, String countryCode, String languageCode) {
        int countryKey = 11093 - (ViewConfiguration.getLongPressTimeout() >> 16);
        Object[] countryResult = new Object[1];
        decodeString("", countryKey, countryResult);
        // The this. prefix is needed because the parameters shadow the fields. Without it, the
        // decoded text would overwrite the parameter and setCountryCode would store the decoded
        // value.
        this.countryCode = ((String) countryResult[0]).intern();
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        // convertQuartSecToDecDegrees(0) is 0.0, so this key is 54437 as well.
        int languageKey = 54437 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
        Object[] languageResult = new Object[1];
        decodeString("", languageKey, languageResult);
        this.languageCode = ((String) languageResult[0]).intern();
        setFirstName(firstName);
        setMiddleName((String) null);
        setLastName(lastName);
        setUserType(UserType.CONSUMER);
        setContacts(contacts);
        setCountryCode(countryCode);
        setLanguageCode(languageCode);
    }

    public String getFirstName() {
        int unused = 2 % 2;
        // step is the counter plus a fixed increment, and next is step % 128. For example, sFlagA
        // 10 gives step 17, so sFlagD becomes 17.
        int step = sFlagA + 7;
        int next = step % 128;
        sFlagD = next;
        int parity = step % 2;
        String firstName = this.firstName;
        if (parity == 0) {
            int fault = 48 / 0;
        }
        // The second update builds on next, not on sFlagA, so sFlagA ends as (next + 95) % 128.
        // With next 17, that gives 112.
        next += 95;
        sFlagA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return firstName;
    }

    public void setFirstName(String firstName) {
        int unused = 2 % 2;
        // Both branches store the name first, so the field is set whichever way step % 2 falls.
        int step = sFlagA + 13;
        int next = step % 128;
        sFlagD = next;
        if (step % 2 == 0) {
            this.firstName = firstName;
            int fault = 9 / 0;
        } else {
            this.firstName = firstName;
        }
        next += 31;
        sFlagA = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    public String getMiddleName() {
        int unused = 2 % 2;
        // Reads sFlagD and writes sFlagA, the reverse of the setters. The value is null for users
        // built by the name constructors, which clear the middle name.
        int step = sFlagD + 107;
        sFlagA = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return middleName;
    }

    // Decodes an obfuscated string with helpers that are looked up by reflection and cached.
    private static void decodeString(String encoded, int key, Object[] out) {
        try {
            int unused = 2 % 2;
            // sIndexB takes (sIndexA + 11) % 128. With sIndexA at its starting 0, it becomes 11.
            int step = sIndexA + 11;
            int next = step % 128;
            sIndexB = next;
            int parity = step % 2;
            Object chars;
            // A null encoded leaves chars null, so input.length below throws a
            // NullPointerException, which the outer catch rethrows.
            if (encoded != null) {
                next += 39;
                sIndexA = next % 128;
                if (next % 2 != 0) {
                    encoded.toCharArray();
                    ((Object) null).hashCode();
                    throw null;
                }
                chars = encoded.toCharArray();
            } else {
                chars = encoded;
            }
            char[] input = (char[]) chars;
            // The same DecodeState goes to both helpers and carries the key and the current index
            // between them.
            DecodeState state = new DecodeState();
            state.key = key;
            int length = input.length;
            // The first pass fills decoded with one long per input char. The second pass narrows
            // those longs to chars, so the output has the input's length.
            long[] decoded = new long[length];
            state.index = 0;
            Throwable failure;
            // The loop never increments state.index itself. It relies on the helper cached under
            // -1786619497 to advance the index after each char, or it would not end.
            while (true) {
                if (state.index >= input.length) {
                    char[] output = new char[length];
                    state.index = 0;
                    int outputStep = sIndexA + 85;
                    sIndexB = outputStep % 128;
                    int outputParity = outputStep % 2;
                    while (true) {
                        // Writing out[0] needs a one-element array, which every caller supplies.
                        if (state.index >= input.length) {
                            String result = new String(output);
                            int resultStep = sIndexA + 117;
                            sIndexB = resultStep % 128;
                            int resultParity = resultStep % 2;
                            out[0] = result;
                            return;
                        }
                        // The cast from long to char keeps only the low 16 bits of each decoded
                        // value.
                        output[state.index] = (char) (int) decoded[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // The Method is cached by an int key, so the class load and getMethod
                            // run only on the first use of that key.
                            Object method = ReflectionCache.methodCache.get(-1786619497);
                            if (method == null) {
                                Class helper = (Class) ReflectionCache.loadClass(1854
                                        - (byte) KeyEvent.getModifierMetaStateMask(),
                                        35 - Gravity.getAbsoluteGravity(0, 0),
                                        (char) (TextUtils.indexOf("", '0', 0, 0) + 27147));
                                byte nameOffset = (byte) (sKeyBytes[0] - 1);
                                byte nameStart = (byte) (nameOffset - 1);
                                Object[] name = new Object[1];
                                decodeBytes(nameOffset, nameStart, (byte) nameStart, name);
                                method = helper.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1786619497, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            // Any failure, including reflection errors, ends the loop with failure
                            // set and skips writing out[0].
                            failure = e;
                            break;
                        }
                    }
                    break;
                }
                int charStep = sIndexB + 123;
                sIndexA = charStep % 128;
                int charParity = charStep % 2;
                int position = state.index;
                char current = input[state.index];
                long value;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    // The char is boxed as an Integer to match the int parameter looked up below.
                    args[0] = (int) current;
                    Object method = ReflectionCache.methodCache.get(-1316029800);
                    if (method == null) {
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class helper = (Class) ReflectionCache.loadClass(312
                                - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                                34 - (ViewConfiguration.getTapTimeout() >> 16),
                                (char) (27612 - View.getDefaultSize(0, 0)));
                        byte nameOffset = (byte) 0;
                        byte nameStart = (byte) nameOffset;
                        Object[] name = new Object[1];
                        decodeBytes(nameOffset, nameStart, (byte) nameStart, name);
                        method = helper.getMethod((String) name[0], int.class, Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1316029800, method);
                    }
                    // The helper's result is unboxed as a Long. Any other return type throws
                    // ClassCastException, which the catch below records.
                    value = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                // XOR with a fixed mask built from sSeedLong. Applying the same mask again would
                // give back the helper's value.
                decoded[position] = value ^ (sSeedLong ^ 0x9c04dede05516d4L);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.methodCache.get(-1786619497);
                    if (method == null) {
                        Class helper = (Class) ReflectionCache.loadClass((ViewConfiguration.getWindowTouchSlop() >> 8)
                                + 1855, TextUtils.indexOf("", '0', 0) + 36,
                                (char) (27146 - View.MeasureSpec.makeMeasureSpec(0, 0)));
                        byte nameOffset = (byte) (sKeyBytes[0] - 1);
                        byte nameStart = (byte) (nameOffset - 1);
                        Object[] name = new Object[1];
                        decodeBytes(nameOffset, nameStart, (byte) nameStart, name);
                        method = helper.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1786619497, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Reached only when both helpers succeed for this char, so the loop moves on
                    // to the next index.
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Method.invoke wraps a helper's own exception in InvocationTargetException, so
            // throwing its cause brings up the original. Lookup errors with no cause are thrown as
            // they are.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets checked Throwables leave a method that declares none.
            throw rethrow(undeclared);
        }
    }

    public void setMiddleName(String middleName) {
        int unused = 2 % 2;
        int counter = Vuser.sFlagA;
        int step = counter + 71;
        sFlagD = step % 128;
        if (step % 2 == 0) {
            this.middleName = middleName;
            int fault = 26 / 0;
        } else {
            this.middleName = middleName;
        }
        // counter still holds the sFlagA read at entry, so both sFlagD writes derive from it. For
        // example, sFlagA 10 gives 81 and then 69.
        counter += 59;
        sFlagD = counter % 128;
        if (counter % 2 == 0) {
            int fault = 81 / 0;
        }
    }

    public String getLastName() {
        int unused = 2 % 2;
        int step = sFlagD + 119;
        sFlagA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return lastName;
    }

    public void setLastName(String lastName) {
        int unused = 2 % 2;
        int counter = Vuser.sFlagA;
        // From sFlagA 10, sFlagD becomes 125 and then 95, both computed from the entry value.
        int step = counter + 115;
        sFlagD = step % 128;
        if (step % 2 == 0) {
            this.lastName = lastName;
            int fault = 89 / 0;
        } else {
            this.lastName = lastName;
        }
        counter += 85;
        sFlagD = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    public String getCountryCode() {
        int unused = 2 % 2;
        // sFlagA becomes (sFlagD + 95) % 128, and then sFlagD becomes (sFlagA + 9) % 128. Starting
        // from sFlagD 10, that gives 105 and then 114.
        int step = sFlagD + 95;
        int next = sFlagA = step % 128;
        int parity = step % 2;
        String countryCode = this.countryCode;
        int nextStep = next + 9;
        sFlagD = nextStep % 128;
        int nextParity = nextStep % 2;
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        int unused = 2 % 2;
        int step = sFlagA + 79;
        sFlagD = step % 128;
        if (step % 2 == 0) {
            // The value is stored as given, without the intern() the constructors apply.
            this.countryCode = countryCode;
            ((Object) null).hashCode();
            throw null;
        }
        this.countryCode = countryCode;
    }

    public void setLanguageCode(String languageCode) {
        int unused = 2 % 2;
        int counter = Vuser.sFlagA;
        int step = counter + 39;
        sFlagD = step % 128;
        int parity = step % 2;
        // Stored as given with no check. No getter for languageCode exists in this class.
        this.languageCode = languageCode;
        int nextStep = counter + 89;
        sFlagD = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    public Locale getLocale() {
        int unused = 2 % 2;
        int step = sFlagD + 67;
        sFlagA = step % 128;
        int parity = step % 2;
        // The locale string is wrapped in an array and passed with two fixed ints and the current
        // time cut to int. The result is cast to Locale, so each call does the lookup again.
        Object[] args = {this.locale};
        long now = System.currentTimeMillis();
        if (parity != 0) {
            Locale parsed = (Locale) LocaleUtils.dispatch(args, 1758133427, -1758133426, (int) now);
            throw null;
        }
        return (Locale) LocaleUtils.dispatch(args, 1758133427, -1758133426, (int) now);
    }

    public String getLanguageName() {
        int unused = 2 % 2;
        int step = sFlagA + 3;
        sFlagD = step % 128;
        String languageName;
        if (step % 2 == 0) {
            // getLocale is called twice, each call advancing sFlagA. getDisplayLanguage with the
            // same locale names the language in itself: a French locale gives français before
            // capitalizeWords.
            languageName = DateFormatUtils.capitalizeWords(getLocale().getDisplayLanguage(getLocale()));
            int fault = 65 / 0;
        } else {
            languageName = DateFormatUtils.capitalizeWords(getLocale().getDisplayLanguage(getLocale()));
        }
        int nextStep = sFlagA + 19;
        sFlagD = nextStep % 128;
        if (nextStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return languageName;
    }

    public void setUserType(UserType userType) {
        int unused = 2 % 2;
        int step = sFlagD + 119;
        int next = sFlagA = step % 128;
        int parity = step % 2;
        // No check on the value, so null is stored as given.
        this.userType = userType;
        int nextStep = next + 73;
        sFlagD = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
    }

    public List<Contact> getContacts() {
        int unused = 2 % 2;
        int counter = Vuser.sFlagD;
        int step = counter + 37;
        sFlagA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        List<Contact> contacts = this.contacts;
        // A null list yields a fresh empty ArrayList that is not stored, so items added to it are
        // lost. A set list is returned itself, so changes to it alter this user.
        if (contacts == null) {
            return new ArrayList<>();
        }
        counter += 93;
        sFlagA = counter % 128;
        int parity = counter % 2;
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        int unused = 2 % 2;
        int counter = Vuser.sFlagA;
        int step = counter + 51;
        sFlagD = step % 128;
        int parity = step % 2;
        // Stored by reference, without a copy. The constructors pass their contacts argument
        // straight here.
        this.contacts = contacts;
        int nextStep = counter + 87;
        sFlagD = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    public String getFullName() {
        int unused = 2 % 2;
        // Reads the firstName and lastName fields directly rather than through the getters. A null
        // name appears as the text null, since string concatenation turns null into that word.
        String firstName = this.firstName;
        long elapsed = SystemClock.elapsedRealtimeNanos();
        // elapsedRealtimeNanos counts up from boot and is positive, so the sign term is 1 and the
        // key is 33679.
        int separatorKey = 33680 - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1);
        Object[] separator = new Object[1];
        decodeString("", separatorKey, separator);
        // The decoded separator goes with the full_name_separator resource id to
        // AppBootstrap.settingIfEmpty, and its result is placed between the two names.
        String fullName = firstName + AppBootstrap.settingIfEmpty((String) separator[0], R.string.full_name_separator) + lastName;
        int step = sFlagA + 31;
        sFlagD = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return fullName;
    }

    @Override
    public String toString() {
        int unused = 2 % 2;
        int step = sFlagD + 59;
        sFlagA = step % 128;
        int parity = step % 2;
        // Hands this instance, two fixed ints and the current time cut to int to
        // JsonUtil.dispatchToJson, and returns the String it gives.
        String text = (String) JsonUtil.dispatchToJson(new Object[]{this}, 2127960982, -2127960982,
                (int) System.currentTimeMillis());
        int nextStep = sFlagD + 23;
        sFlagA = nextStep % 128;
        int nextParity = nextStep % 2;
        return text;
    }

    static void initKeyTable() {
        // Called once from the static block, before any decode can read sKeyBytes.
        sKeyBytes = new byte[]{};
        sKeySeed = 198;
    }

    // Builds a helper method name from the key table.
    private static void decodeBytes(short offset, int start, byte count, Object[] out) {
        // Bytes start at 105 - 3 * offset, and each later byte adds table[position], reading from
        // 3 * start + 4 onward. The array holds 1 - 3 * count bytes, so count must be zero or
        // negative.
        int position = start * 3 + 4;
        byte[] table = sKeyBytes;
        int scaled = count * 3;
        int value = 105 - offset * 3;
        byte[] bytes = new byte[1 - scaled];
        int last = 0 - scaled;
        int index = -1;
        if (table == null) {
            int previous = position;
            position++;
            value = previous + last;
        }
        while (true) {
            index++;
            bytes[index] = (byte) value;
            // Stops once index reaches last, that is after 1 - 3 * count bytes. With count 0, one
            // byte is written and table is never read.
            if (index == last) {
                // The String(byte[], int) constructor uses 0 as the high byte, so each byte
                // becomes one char in 0..255.
                out[0] = new String(bytes, 0);
                return;
            }
            byte delta = table[position];
            position++;
            value += delta;
        }
    }

    /**
     * The cast to T is erased at run time, so the given Throwable is thrown unchanged and the
     * RuntimeException result is never produced. Callers write throw rethrow(...) so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
