/*
 * Wraps one SimpleDateFormat, built per instance from a pattern or a style constant with the
 * locale from LocaleUtils, and uses it to format, parse and convert date strings between patterns.
 * The reformat methods build a second formatter for the other pattern, convert through a Date, and
 * on any exception log the message through HttpLogger and hand back the input string unchanged.
 * The reformatDateCleaned overloads first compare the input pattern with a string produced by
 * decrypt3 and, on a match, strip text through removeMarkers before delegating. decrypt3 resolves
 * helper methods by reflection, caches them in ReflectionCache.methodCache, and reads masks and a
 * name table set up once in the static initializer. The instance formatter is shared mutable
 * state: reformatDateInZone changes its time zone for all later calls, and SimpleDateFormat is not
 * thread-safe, so an instance should not be used from several threads at once.
 */
package com.pelvinex.android.common.utils;

import android.graphics.Color;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.logging3.HttpLogger;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Static fields hold the decoding tables and counters for every instance, while each instance owns
 * only its formatter.
 */
public class DateHelper
{
    // Byte table from which reflected method names are built
    private static byte[] nameTable;
    private static int nameSeed;
    // Masks applied while decoding strings
    private static int maskInt;
    private static char maskChar;
    private static long maskLong;
    // Control-flow counters used by the string decoder
    private static int decodeCounterA;
    private static int decodeCounterB;
    // Control-flow counters used by the instance methods
    private static int counterA;
    private static int counterB;
    private final static String EMPTY = "";
    /**
     * Formats output for format2, reformatDate and reformatDateInZone, and parses input for parse,
     * reformatWithPattern and isBeforeToday.
     */
    private final SimpleDateFormat formatter;

    static {
        // initTable and initKeys must both run before the first decrypt3 call, because decrypt3
        // reads nameTable through buildMethodName and XORs with the masks that initKeys sets.
        initTable();
        decodeCounterA = 0;
        decodeCounterB = 1;
        counterA = 0;
        counterB = 1;
        initKeys();
        ViewConfiguration.getDoubleTapTimeout();
        TextUtils.indexOf("", '0');
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        TextUtils.indexOf("", '0');
        int step = counterA + 39;
        counterB = step % 128;
        int parity = step % 2;
    }

    /**
     * SimpleDateFormat throws IllegalArgumentException for an invalid pattern and
     * NullPointerException for a null one, so a bad pattern fails here rather than at format time.
     */
    public DateHelper(String dateFormat) {
        formatter = new SimpleDateFormat(dateFormat, LocaleUtils.getResolvedLocale());
    }

    /**
     * Takes a java.text.DateFormat style such as SHORT or LONG; the cast relies on getDateInstance
     * returning a SimpleDateFormat for the resolved locale.
     */
    public DateHelper(int dateFormat) {
        formatter = (SimpleDateFormat) SimpleDateFormat.getDateInstance(
                dateFormat,
                LocaleUtils.getResolvedLocale()
        );
    }

    public String format2(Date dateToFormat) {
        int unused = 2 % 2;
        int step = counterB + 23;
        counterA = step % 128;
        int parity = step % 2;
        String formatted = formatter.format(dateToFormat);
        if (parity != 0) {
            int trap = 37 / 0;
        }
        return formatted;
    }

    /**
     * DateFormat.parse(String) reads from the start of the text and need not consume all of it; a
     * ParseException reaches the caller only when no date can be read from the start.
     */
    public Date parse(String stringToParse) throws ParseException {
        int unused = 2 % 2;
        int step = counterB + 99;
        counterA = step % 128;
        int parity = step % 2;
        Date parsed = formatter.parse(stringToParse);
        int next = counterB + 13;
        counterA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return parsed;
    }

    /**
     * Cleans the input string only when initialFormat equals the decoded pattern, and then
     * converts it from initialFormat to this instance's pattern.
     */
    public String reformatDateCleaned(String initialFormat, String dateString) {
        int unused = 2 % 2;
        int alpha = Color.alpha(0);
        char mask = (char) (KeyEvent.getDeadChar(0, 0) + 50836);
        Object[] decodedFormat = new Object[1];
        // The decoded text comes back through the one-element array decodedFormat, because
        // decrypt3 returns nothing.
        decrypt3("", alpha, "\0\0\0\0", mask,
                "",
                decodedFormat);
        if (
                ((String) decodedFormat[0]).intern().equals(initialFormat)
        ) {
            int step = counterB + 13;
            counterA = step % 128;
            int parity = step % 2;
            dateString = removeMarkers(dateString);
        }
        String reformatted = reformatDate(initialFormat, dateString);
        int step = counterB + 89;
        counterA = step % 128;
        int parity = step % 2;
        return reformatted;
    }
    /**
     * Same as the two-argument overload, except that the input is read in the time zone tz through
     * reformatDateInZone.
     */
    public String reformatDateCleaned(String initialFormat, String dateString, String tz) {
        int unused = 2 % 2;
        int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
        char mask = (char) (ExpandableListView.getPackedPositionChild(0L) + 50837);
        Object[] decodedFormat = new Object[1];
        decrypt3("", packedPositionGroup, "\0\0\0\0", mask,
                "",
                decodedFormat);
        if (
                ((String) decodedFormat[0]).intern().equals(initialFormat)
        ) {
            int step = counterA + 51;
            counterB = step % 128;
            if (step % 2 == 0) {
                dateString = removeMarkers(dateString);
                int trap = 15 / 0;
            } else {
                dateString = removeMarkers(dateString);
            }
        }
        String reformatted = reformatDateInZone(initialFormat, dateString, tz);
        int step = counterA + 67;
        counterB = step % 128;
        int parity = step % 2;
        return reformatted;
    }

    /**
     * Builds a fresh parser for initialFormat on every call and leaves this instance's formatter
     * untouched. For example, with initialFormat yyyy-MM-dd and an instance pattern of dd/MM/yyyy,
     * the day, month and year fields of the input are reordered.
     */
    public String reformatDate(String initialFormat, String dateString) {
        int unused = 2 % 2;
        String reformatted;
        try {
            final SimpleDateFormat parser = new SimpleDateFormat(initialFormat, LocaleUtils.getResolvedLocale());
            reformatted = formatter.format(parser.parse(dateString));
        }
        catch (Exception e) {
            // Concatenating with EMPTY turns a null exception message into the text "null" rather
            // than passing null to the logger.
            HttpLogger.INSTANCE.log(EMPTY + e.getMessage());
            // Any parse or pattern failure falls back to the raw input, so callers always get a
            // String and never an exception.
            return dateString;
        }
        int step = counterA + 47;
        counterB = step % 128;
        int parity = step % 2;
        return reformatted;
    }

    // Decodes an obfuscated string and stores the result in out[0]
    private static void decrypt3(String keyText, int shift, String tableText, char mask, String encodedText, Object[] out) {
        // An empty encoded string returns before any table or reflection work takes place.
        if ("".equals(encodedText)) { out[0] = ""; return; }
        try {
            int unused = 2 % 2;
            Object encodedChars;
            if (encodedText != null) {
                int step = decodeCounterB + 77;
                decodeCounterA = step % 128;
                if (step % 2 != 0) {
                    encodedChars = encodedText.toCharArray();
                    int trap = 83 / 0;
                } else {
                    encodedChars = encodedText.toCharArray();
                }
            } else {
                encodedChars = encodedText;
            }
            char[] encoded = (char[]) encodedChars;
            char[] tableSource = tableText != null ? tableText.toCharArray() : null;
            char[] keySource = keyText != null ? keyText.toCharArray() : null;
            DecodeState3 state = new DecodeState3();
            // keyText and tableText must not be null, or this line or the next throws
            // NullPointerException, which the outer catch rethrows. The key needs at least four
            // chars and the table at least three, because of key[0], table[2] and the position % 4
            // indexing below.
            int keyLength = keySource.length;
            char[] key = new char[keyLength];
            int tableLength = tableSource.length;
            char[] table = new char[tableLength];
            // The working copies are changed in place while decoding, so the caller's strings stay
            // as they are.
            System.arraycopy(keySource, 0, key, 0, keyLength);
            System.arraycopy(tableSource, 0, table, 0, tableLength);
            key[0] ^= mask;
            table[2] += (char) shift;
            int length = encoded.length;
            char[] decoded = new char[length];
            state.position = 0;
            // Each pass decodes one char. Two reflected calls read indices from state, a third
            // updates state, and a fourth mixes a table char into a new value.
            while (state.position < length) {
                int step = decodeCounterB + 61;
                decodeCounterA = step % 128;
                int parity = step % 2;
                Throwable failure;
                failed: {
                    int firstIndex;
                    int secondIndex;
                    try {
                        Object[] args = {state};
                        // Methods are cached under fixed integer ids in a shared map, so each
                        // class load, name build and getMethod lookup runs only once per id.
                        Object method = ReflectionCache.methodCache.get(-134573372);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.loadClass(1890 - Color.green(0),
                                    KeyEvent.normalizeMetaState(0) + 35,
                                    (char) (633 - (ViewConfiguration.getFadingEdgeLength() >> 16)));
                            byte lengthSeed = (byte) 0;
                            byte start = (byte) -nameTable[1];
                            Object[] name = new Object[1];
                            buildMethodName(lengthSeed, (byte) lengthSeed, start, name);
                            method = owner.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(-134573372, method);
                        }
                        // The call is invoked on null, so the resolved method must be static; its
                        // boxed Integer result becomes an index into table.
                        firstIndex = (Integer) ((Method) method).invoke(null, args);
                        Object[] secondArgs = {state};
                        Object secondMethod = ReflectionCache.methodCache.get(1197667147);
                        if (secondMethod == null) {
                            Class owner = (Class) ReflectionCache.loadClass(312 - TextUtils.indexOf("", ""),
                                    (byte) KeyEvent.getModifierMetaStateMask() + 35,
                                    (char) (ExpandableListView.getPackedPositionType(0L) + 27612));
                            byte lengthSeed = (byte) 0;
                            byte offsetSeed = (byte) lengthSeed;
                            Object[] name = new Object[1];
                            buildMethodName(lengthSeed, offsetSeed, (byte) offsetSeed, name);
                            secondMethod = owner.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(1197667147, secondMethod);
                        }
                        secondIndex = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                    // The key char is picked cyclically by position. At position 5 it is key[1],
                    // scaled by 32718 before being passed on.
                    int scaledKey = key[state.position % 4] * 32718;
                    char tableChar = table[firstIndex];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) tableChar;
                        args[1] = scaledKey;
                        args[0] = state;
                        Object method = ReflectionCache.methodCache.get(326162110);
                        if (method == null) {
                            int classId = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1108;
                            int classLength = (ViewConfiguration.getLongPressTimeout() >> 16) + 35;
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class owner = (Class) ReflectionCache.loadClass(classId, classLength,
                                    (char) (42735 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)));
                            byte lengthSeed = (byte) 0;
                            byte offsetSeed = (byte) lengthSeed;
                            Object[] name = new Object[1];
                            buildMethodName(lengthSeed, offsetSeed, (byte) (offsetSeed + 1), name);
                            method = owner.getMethod((String) name[0], Object.class, int.class, int.class);
                            ReflectionCache.methodCache.put(326162110, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                    int scaledSecondKey = key[secondIndex] * 32718;
                    char secondTableChar = table[firstIndex];
                    char mixedChar;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) secondTableChar;
                        args[0] = scaledSecondKey;
                        Object method = ReflectionCache.methodCache.get(115901644);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass((ViewConfiguration.getWindowTouchSlop() >> 8)
                                    + 103, 35 - View.combineMeasuredStates(0, 0),
                                    (char) (ViewConfiguration.getJumpTapTimeout() >> 16)))
                                    .getMethod("", int.class, int.class);
                            ReflectionCache.methodCache.put(115901644, method);
                        }
                        mixedChar = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                    // Writing back into table and key at secondIndex makes each later char depend
                    // on the ones before it, so decoding has to run strictly in order from
                    // position 0.
                    table[secondIndex] = mixedChar;
                    key[secondIndex] = state.current;
                    int target = state.position;
                    char encodedChar = encoded[state.position];
                    // The output char is the updated key char XORed with the encoded char and with
                    // the three masks from initKeys, each first XORed with the same 64-bit
                    // constant and narrowed to char at the end.
                    long mixed = key[secondIndex] ^ encodedChar ^ (maskLong ^ 0xc2ea5de2e5374c35L);
                    decoded[target] = (char) (int) ((int) (maskInt ^ 0xc2ea5de2e5374c35L) ^ mixed
                            ^ (char) (int) (maskChar ^ 0xc2ea5de2e5374c35L));
                    state.position++;
                    continue;
                }
                // Method.invoke wraps an exception thrown by the called method in
                // InvocationTargetException, so its cause is rethrown to surface the real
                // exception.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            out[0] = new String(decoded);
        } catch (Throwable thrown) {
            // rethrow lets checked throwables leave decrypt3 without a throws clause. The throw
            // statement tells the compiler that the method ends here.
            throw rethrow(thrown);
        }
    }

    /**
     * The input is read in zone tz and written in the device's default zone. For example, a 10:00
     * time read as UTC on a device at UTC+2 comes out as 12:00. TimeZone.getTimeZone maps an
     * unknown ID to GMT instead of failing.
     */
    public String reformatDateInZone(String initialFormat, String dateString, String tz) {
        int unused = 2 % 2;
        String reformatted;
        try {
            final SimpleDateFormat parser = new SimpleDateFormat(initialFormat, LocaleUtils.getResolvedLocale());
            parser.setTimeZone(TimeZone.getTimeZone(tz));
            // This sets the zone on the shared formatter, and the change stays in place for every
            // later call on this instance.
            formatter.setTimeZone(Calendar.getInstance().getTimeZone());
            reformatted = formatter.format(parser.parse(dateString));
        }
        catch (Exception e) {
            HttpLogger.INSTANCE.log(EMPTY + e.getMessage());
            return dateString;
        }
        int step = counterA + 29;
        counterB = step % 128;
        int parity = step % 2;
        return reformatted;
    }

    /**
     * Swaps the roles used by reformatDate: the input is parsed with the instance pattern and
     * written with the given pattern. The local formatter hides the field, which is why the parse
     * call uses this.formatter.
     */
    public String reformatWithPattern(String pattern, String dateString) {
        int unused = 2 % 2;
        String reformatted;
        try {
            final SimpleDateFormat formatter = new SimpleDateFormat(pattern, LocaleUtils.getResolvedLocale());
            Date dateObject = this.formatter.parse(dateString);
            reformatted = formatter.format(dateObject);
        } catch (Exception e) {
            HttpLogger.INSTANCE.log(EMPTY + e.getMessage());
            return dateString;
        }
        int step = counterB + 59;
        counterA = step % 128;
        int parity = step % 2;
        return reformatted;
    }

    /**
     * Returns true only when the parsed moment falls before local midnight at the start of today,
     * so any time today gives false. A parse failure logs a decoded warning and also gives false,
     * so false alone does not show whether the input was readable.
     */
    public boolean isBeforeToday(String s) {
        int unused = 2 % 2;
        int step = counterA + 59;
        counterB = step % 128;
        int parity = step % 2;
        boolean isBefore;
        try {
            isBefore = formatter.parse(s).before(startOfToday());
            if (parity == 0) {
                int trap = 57 / 0;
            }
        } catch (ParseException e) {
            int shift = (ViewConfiguration.getEdgeSlop() >> 16) + 970534693;
            char mask = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
            Object[] message = new Object[1];
            decrypt3("", shift, "\0\0\0\0", mask,
                    "",
                    message);
            ConsoleLogger.logWarning(
                    EMPTY,
                    ((String) message[0]).intern()
            );
            return false;
        }
        int next = counterA + 113;
        counterB = next % 128;
        int nextParity = next % 2;
        return isBefore;
    }

    /**
     * Uses the default zone and locale of Calendar.getInstance and clears the time fields, which
     * gives midnight at the start of the current day.
     */
    private Date startOfToday() {
        int unused = 2 % 2;
        int step = counterB + 53;
        counterA = step % 128;
        int parity = step % 2;
        final Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Date time = today.getTime();
        int next = counterA + 69;
        counterB = next % 128;
        int nextParity = next % 2;
        return time;
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a null input gives an empty string instead of an
     * exception.
     */
    private String removeMarkers(String dateString) {
        int unused = 2 % 2;
        int step = counterB + 83;
        counterA = step % 128;
        if (step % 2 != 0) {
            TextUtils.isEmpty(dateString);
            ((Object) null).hashCode();
            throw null;
        }
        if (TextUtils.isEmpty(dateString)) {
            int next = counterB + 65;
            counterA = next % 128;
            if (next % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return "";
        }
        int shift = TextUtils.indexOf("", '0', 0, 0) + 1;
        char mask = (char) (Color.green(0) + 54334);
        Object[] pattern = new Object[1];
        decrypt3("", shift, "\0\0\0\0", mask, "", pattern);
        // replaceAll reads the decoded pattern as a regular expression and removes every match.
        return dateString.replaceAll(((String) pattern[0]).intern(), EMPTY);
    }

    /**
     * These masks feed only the final XOR in decrypt3; the static initializer calls this method
     * before any decoding.
     */
    static void initKeys() {
        maskLong = -4401602456711640011L;
        maskInt = -449360843;
        maskChar = '\u911b';
    }

    // Builds a reflected method name from the name table and stores it in out[0]
    private static void buildMethodName(int lengthSeed, int offsetSeed, short start, Object[] out) {
        int current = 119 - start;
        int length = 1 - lengthSeed * 2;
        byte[] table = nameTable;
        int position = 4 - offsetSeed * 3;
        byte[] chars = new byte[length];
        int written;
        if (table == null) {
            int nextPosition = position;
            nextPosition++;
            written = 0;
            current = -position + current;
            position = nextPosition;
        } else {
            written = 0;
        }
        while (true) {
            int next = written + 1;
            chars[written] = (byte) current;
            if (next == length) {
                out[0] = new String(chars, 0);
                return;
            }
            byte delta = table[position];
            position++;
            written = next;
            current = -delta + current;
        }
    }

    /**
     * nameTable must be assigned before buildMethodName reads it, which the static initializer
     * ensures by calling this first.
     */
    static void initTable() {
        nameTable = new byte[]{};
        nameSeed = 51;
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
