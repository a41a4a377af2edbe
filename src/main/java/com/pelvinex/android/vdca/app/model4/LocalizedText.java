/*
 * Holds fifteen independent text values for one record and turns some of them into display lines.
 * Each line is a locale-aware String.format over plain values and over dates that formatDate
 * reparses and renders in long localized style. Every accessor and formatter also advances two
 * static counters, guardA and guardB, by fixed amounts modulo 128, so that counter state is shared
 * by all instances. formatDate gets its parse pattern from decodeString, which rebuilds text from
 * encodedChars through methods looked up by reflection and cached in ReflectionCache. When that
 * pattern is empty, formatDate falls back to a string resource.
 */
package com.pelvinex.android.vdca.app.model4;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.envconfig.AppContext;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.digitalissuance.base.StringUtils;

import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

/**
 * Container for text values, with helpers that format them using localized dates.
 */
public final class LocalizedText {
    /**
     * Byte table that decodeName walks to build method names. initKeys replaces it, and its length
     * also feeds the seed that decodeString passes to decodeName.
     */
    private static byte[] nameBytes = null;
    /**
     * Its low two bits (nameSeed & 3) form the first decodeName argument in the first decode pass.
     * It ends at 101 because initKeys runs after the static block sets it to 0, so 101 & 3 gives
     * 1.
     */
    private static int nameSeed;
    /** Guard counters updated while decoding strings. */
    private static int decodeGuardB;
    /**
     * decodeGuardA starts at 1, and every update in decodeString stores a non-negative sum modulo
     * 128, so it stays within 0..127.
     */
    private static int decodeGuardA;
    /** Guard counters updated by the accessors below. */
    private static int guardB;
    /**
     * The two counters start at 0 and 1. Each update stores a counter plus a positive constant
     * modulo 128, so both only ever hold values 0..127.
     */
    private static int guardA;
    /**
     * Source characters for decodeString. The static block sets this to an empty array, so the
     * first mapping pass there runs zero iterations.
     */
    private static char[] encodedChars;
    /**
     * Fifteen text fields, each with a getter and a setter below. No accessor validates its value,
     * so null and empty strings are stored as given.
     */
    private String subject;
    private String title;
    private String dateText;
    private String subtitle;
    private String footer;
    private String description;
    private String message;
    private String header;
    private String summary;
    private String label;
    private String detail;
    private String prefix;
    private String suffix;
    private String note;
    private String caption;

    static {
        // Static setup runs in this order: nameSeed is reset, initKeys fills nameBytes and
        // nameSeed, then the counters and encodedChars are set. decodeString reads
        // nameBytes.length, which relies on initKeys having run first.
        nameSeed = 0;
        initKeys();
        decodeGuardB = 0;
        decodeGuardA = 1;
        guardB = 0;
        guardA = 1;
        encodedChars = new char[]{};
    }

    /**
     * Retrieves the associated value of dateText.
     *
     * @return value of dateText
     */
    public String getDateText() {
        int zero = 2 % 2;
        // Stores (guardB + 13) % 128 in guardA and then (guardB + 95) % 128, both from the entry
        // value. With guardB = 0, guardA ends at 95. The parity values are computed and discarded.
        int base = guardB;
        int next = base + 13;
        guardA = next % 128;
        int parity = next % 2;
        String dateText = this.dateText;
        int after = base + 95;
        guardA = after % 128;
        int afterParity = after % 2;
        return dateText;
    }

    /**
     * Assigns dateText.
     *
     * @param dateText
     *                        value to assign to dateText
     */
    public void setDateText(String dateText) {
        int zero = 2 % 2;
        // Writes (guardB + 57) % 128 into guardA. The parity of that sum selects the branch, and
        // both branches assign the field.
        int next = guardB + 57;
        guardA = next % 128;
        if (next % 2 == 0) {
            this.dateText = dateText;
            throw null;
        }
        this.dateText = dateText;
    }

    /**
     * Retrieves the associated value of subtitle.
     *
     * @return value of subtitle
     */
    public String getSubtitle() {
        int zero = 2 % 2;
        // Stores (guardA + 49) % 128 in guardB. The parity of that sum decides whether the field
        // is returned.
        int next = guardA + 49;
        guardB = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return subtitle;
    }

    /**
     * Assigns subtitle.
     *
     * @param subtitle
     *                        value to assign to subtitle
     */
    public void setSubtitle(String subtitle) {
        int zero = 2 % 2;
        int base = guardB;
        int next = base + 97;
        guardA = next % 128;
        if (next % 2 == 0) {
            this.subtitle = subtitle;
            ((Object) null).hashCode();
            throw null;
        }
        this.subtitle = subtitle;
        // The second update adds 41 to the guardB read at entry, not to the new guardA. With
        // guardB = 10, guardA ends at 51.
        base += 41;
        guardA = base % 128;
        int parity = base % 2;
    }

    /**
     * Retrieves the associated value of footer.
     *
     * @return value of footer
     */
    public String getFooter() {
        int zero = 2 % 2;
        int base = guardA;
        int next = base + 35;
        guardB = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        String footer = this.footer;
        // Both updates start from the guardA read at entry, +35 and then +45. So guardA = 20
        // leaves guardB at 65.
        base += 45;
        guardB = base % 128;
        if (base % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return footer;
    }

    /**
     * Assigns footer.
     *
     * @param footer
     *                      value to assign to footer
     */
    public void setFooter(String footer) {
        int zero = 2 % 2;
        // Updates guardB from guardA + 69. The field receives the argument on either branch.
        int next = guardA + 69;
        guardB = next % 128;
        if (next % 2 != 0) {
            this.footer = footer;
            int fault = 96 / 0;
        } else {
            this.footer = footer;
        }
    }

    /**
     * Retrieves the label, or the dateText when the label is empty.
     *
     * @return value of label or dateText
     */
    public String getMessageOrDate() {
        int zero = 2 % 2;
        int next = guardA + 77;
        guardB = next % 128;
        int parity = next % 2;
        // StringUtils.isEmpty decides the fallback: a non-empty label wins, otherwise dateText is
        // returned as stored and may be null. getLabel is called twice here, so its counter
        // updates run twice.
        if (!StringUtils.isEmpty(getLabel())) {
            return getLabel();
        }
        String dateText = getDateText();
        // Starts from guardB after the getLabel and getDateText calls above have changed the
        // counters, so the result depends on those calls.
        int after = guardB + 121;
        guardA = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return dateText;
    }

    /**
     * Retrieves the associated value of title.
     *
     * @return value of title
     */
    public String getTitle() {
        int zero = 2 % 2;
        int base = guardA;
        int next = base + 49;
        guardB = next % 128;
        int parity = next % 2;
        String title = this.title;
        // The second update adds 13 to the entry value of guardA and overwrites the +49 result in
        // guardB. With guardA = 0, guardB ends at 13.
        int after = base + 13;
        guardB = after % 128;
        int afterParity = after % 2;
        return title;
    }

    /**
     * Assigns title.
     *
     * @param title
     *                     value to assign to title
     */
    public void setTitle(String title) {
        int zero = 2 % 2;
        // Updates guardA from guardB + 29. The field receives the argument on either branch.
        int next = guardB + 29;
        guardA = next % 128;
        if (next % 2 == 0) {
            this.title = title;
            int fault = 84 / 0;
        } else {
            this.title = title;
        }
    }

    /**
     * Retrieves the associated value of subject.
     *
     * @return value of subject
     */
    public String getSubject() {
        int zero = 2 % 2;
        int base = guardB;
        int next = base + 99;
        guardA = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        String subject = this.subject;
        // base still holds the guardB read at entry, so guardA ends at (entry + 33) % 128.
        base += 33;
        guardA = base % 128;
        if (base % 2 == 0) {
            int fault = 19 / 0;
        }
        return subject;
    }

    /**
     * Assigns subject.
     *
     * @param subject
     *                       value to assign to subject
     */
    public void setSubject(String subject) {
        int zero = 2 % 2;
        int next = guardB + 65;
        // The chained assignment keeps the new guardA in current, so the second step builds on it.
        // guardB = 0 gives guardA = 65 and then guardB = 74.
        int current = guardA = next % 128;
        int parity = next % 2;
        this.subject = subject;
        int after = current + 9;
        guardB = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Retrieves the associated value of label.
     *
     * @return value of label
     */
    public String getLabel() {
        int zero = 2 % 2;
        int next = guardB + 83;
        // Same chaining as the setters. guardB = 0 gives guardA = 83, then guardB = (83 + 21) %
        // 128 = 104.
        int current = guardA = next % 128;
        int parity = next % 2;
        String label = this.label;
        int after = current + 21;
        guardB = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return label;
    }

    /**
     * Assigns label.
     *
     * @param label
     *                     value to assign to label
     */
    public void setLabel(String label) {
        int zero = 2 % 2;
        // Updates guardA from guardB + 7. The field is assigned on either branch.
        int next = guardB + 7;
        guardA = next % 128;
        if (next % 2 == 0) {
            this.label = label;
            int fault = 47 / 0;
        } else {
            this.label = label;
        }
    }

    /**
     * Retrieves the associated value of header.
     *
     * @return value of header
     */
    public String getHeader() {
        int zero = 2 % 2;
        int base = guardB;
        int next = base + 115;
        guardA = next % 128;
        int parity = next % 2;
        String header = this.header;
        // Both steps use the entry guardB, so the +115 result is overwritten and guardA ends at
        // (entry + 31) % 128.
        int after = base + 31;
        guardA = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return header;
    }

    /**
     * Assigns header.
     *
     * @param header
     *                      value to assign to header
     */
    public void setHeader(String header) {
        int zero = 2 % 2;
        int next = guardB + 15;
        int current = next % 128;
        guardA = current;
        if (next % 2 == 0) {
            this.header = header;
            ((Object) null).hashCode();
            throw null;
        }
        this.header = header;
        // current is already reduced modulo 128 before 63 is added. guardB = 0 gives guardA = 15
        // and then guardB = 78.
        current += 63;
        guardB = current % 128;
        int parity = current % 2;
    }

    /**
     * Retrieves the associated value of description.
     *
     * @return value of description
     */
    public String getDescription() {
        int zero = 2 % 2;
        int base = guardA;
        int next = base + 71;
        guardB = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        String description = this.description;
        // The second step adds 67 to the entry guardA, replacing the +71 value in guardB.
        base += 67;
        guardB = base % 128;
        if (base % 2 != 0) {
            throw null;
        }
        return description;
    }

    /**
     * Assigns description.
     *
     * @param description
     *                           value to assign to description
     */
    public void setDescription(String description) {
        int zero = 2 % 2;
        int next = guardA + 35;
        int current = next % 128;
        guardB = current;
        if (next % 2 != 0) {
            this.description = description;
            throw null;
        }
        this.description = description;
        // Builds on the new guardB value. guardA = 0 gives guardB = 35, then guardA = 100.
        current += 65;
        guardA = current % 128;
        if (current % 2 == 0) {
            int fault = 17 / 0;
        }
    }

    /**
     * Retrieves the associated value of summary.
     *
     * @return value of summary
     */
    public String getSummary() {
        int zero = 2 % 2;
        int next = guardA + 99;
        int current = guardB = next % 128;
        int parity = next % 2;
        String summary = this.summary;
        // guardA = 0 gives guardB = 99, then guardA = (99 + 83) % 128 = 54.
        int after = current + 83;
        guardA = after % 128;
        if (after % 2 == 0) {
            int fault = 78 / 0;
        }
        return summary;
    }

    /**
     * Assigns summary.
     *
     * @param summary
     *                       value to assign to summary
     */
    public void setSummary(String summary) {
        int zero = 2 % 2;
        int next = guardA + 85;
        int current = guardB = next % 128;
        int parity = next % 2;
        this.summary = summary;
        // guardA = 0 gives guardB = 85, then guardA = 122.
        int after = current + 37;
        guardA = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Assigns message.
     *
     * @param message
     *                       value to assign to message
     */
    public void setMessage(String message) {
        int zero = 2 % 2;
        int base = guardB;
        int next = base + 59;
        guardA = next % 128;
        if (next % 2 == 0) {
            this.message = message;
            int fault = 84 / 0;
        } else {
            this.message = message;
        }
        // The final guardA comes from the entry guardB plus 61, replacing the +59 value set
        // before.
        base += 61;
        guardA = base % 128;
        int parity = base % 2;
    }

    /**
     * Retrieves the associated value of message.
     *
     * @return value of message
     */
    public String getMessage() {
        int zero = 2 % 2;
        int next = guardB + 45;
        int current = guardA = next % 128;
        int parity = next % 2;
        String message = this.message;
        // guardB = 0 gives guardA = 45, then guardB = 98.
        int after = current + 53;
        guardB = after % 128;
        int afterParity = after % 2;
        return message;
    }

    /**
     * Assigns detail.
     *
     * @param detail
     *                      value to assign to detail
     */
    public void setDetail(String detail) {
        int zero = 2 % 2;
        int base = guardB;
        int next = base + 33;
        guardA = next % 128;
        int parity = next % 2;
        this.detail = detail;
        // Only the second write to guardA survives: (entry guardB + 101) % 128.
        int after = base + 101;
        guardA = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Assigns note.
     *
     * @param note
     *                    value to assign to note
     */
    public void setNote(String note) {
        int zero = 2 % 2;
        // Updates guardB from guardA + 101, and the field is assigned on both paths.
        int next = guardA + 101;
        guardB = next % 128;
        if (next % 2 != 0) {
            this.note = note;
            throw null;
        }
        this.note = note;
    }

    /**
     * Assigns suffix.
     *
     * @param suffix
     *                      value to assign to suffix
     */
    public void setSuffix(String suffix) {
        int zero = 2 % 2;
        int base = guardA;
        int next = base + 123;
        guardB = next % 128;
        int parity = next % 2;
        this.suffix = suffix;
        // guardB is written twice from the entry guardA and ends at (entry + 71) % 128.
        int after = base + 71;
        guardB = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    /**
     * Assigns prefix.
     *
     * @param prefix
     *                      value to assign to prefix
     */
    public void setPrefix(String prefix) {
        int zero = 2 % 2;
        int next = guardA + 93;
        guardB = next % 128;
        if (next % 2 != 0) {
            this.prefix = prefix;
            throw null;
        }
        this.prefix = prefix;
    }

    /**
     * Assigns caption.
     *
     * @param caption
     *                       value to assign to caption
     */
    public void setCaption(String caption) {
        int zero = 2 % 2;
        int base = guardB;
        int next = base + 119;
        guardA = next % 128;
        int parity = next % 2;
        this.caption = caption;
        // Only the second write survives, so guardA ends at (entry guardB + 113) % 128.
        int after = base + 113;
        guardA = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Retrieves the associated value of note.
     *
     * @return value of note
     */
    public String getNote() {
        int zero = 2 % 2;
        int base = guardA;
        int next = base + 47;
        guardB = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        String note = this.note;
        // After the field is read, guardB is overwritten with (entry guardA + 89) % 128.
        base += 89;
        guardB = base % 128;
        int parity = base % 2;
        return note;
    }

    /**
     * Retrieves the associated value of suffix.
     *
     * @return value of suffix
     */
    public String getSuffix() {
        int zero = 2 % 2;
        // (guardB + 77) % 128 goes into guardA. The parity of the sum is checked only after the
        // field has been read.
        int next = guardB + 77;
        guardA = next % 128;
        int parity = next % 2;
        String suffix = this.suffix;
        if (parity == 0) {
            int fault = 84 / 0;
        }
        return suffix;
    }

    /**
     * Retrieves the associated value of prefix.
     *
     * @return value of prefix
     */
    public String getPrefix() {
        int zero = 2 % 2;
        int next = guardA + 47;
        guardB = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return prefix;
    }

    /**
     * Retrieves the associated value of detail.
     *
     * @return value of detail
     */
    public String getDetail() {
        int zero = 2 % 2;
        int next = guardA + 93;
        int current = next % 128;
        guardB = current;
        if (next % 2 != 0) {
            throw null;
        }
        String detail = this.detail;
        // guardA = 0 gives guardB = 93, then guardA = 124.
        current += 31;
        guardA = current % 128;
        int parity = current % 2;
        return detail;
    }

    /**
     * Retrieves the associated value of caption.
     *
     * @return value of caption
     */
    public String getCaption() {
        int zero = 2 % 2;
        int next = guardB + 103;
        int current = guardA = next % 128;
        int parity = next % 2;
        String caption = this.caption;
        // guardB = 0 gives guardA = 103, then guardB = (103 + 69) % 128 = 44.
        int after = current + 69;
        guardB = after % 128;
        int afterParity = after % 2;
        return caption;
    }

    /**
     * Parses the given date text with the decoded pattern and formats it as a
     * long localized date.
     *
     * @param dateText
     *                          the date to parse
     * @return the date formatted in the long localized style
     */
    public String formatDate(String dateText) {
        int zero = 2 % 2;
        // The parity of guardA + 3 only changes the reverse flag passed to decodeString. Both
        // branches read the decoded pattern back from result[0].
        int next = guardA + 3;
        guardB = next % 128;
        Object pattern;
        if (next % 2 != 0) {
            int[] parameters = {};
            Object[] result = new Object[1];
            decodeString("", parameters, true, result);
            pattern = result[0];
        } else {
            int[] parameters = {};
            Object[] result = new Object[1];
            decodeString("", parameters, false, result);
            pattern = result[0];
        }
        // An empty decoded pattern falls back to the server_date_pattern string resource, read
        // through the application context. The cast assumes decodeString stored a String.
        if (StringUtils.isEmpty((String) pattern)) pattern = AppContext.getContext().getString(R.string.server_date_pattern);
        // Parses with the pattern in the resolved locale, so any month or day names in the input
        // must match that locale. Text that does not fit the pattern raises
        // DateTimeParseException, and a null dateText raises NullPointerException.
        LocalDate locdate = LocalDate.parse(dateText, DateTimeFormatter.ofPattern(((String) pattern).intern(), LocaleUtils.getResolvedLocale()));
        // FormatStyle.LONG renders the parsed date in the resolved locale's long form, which
        // spells the month out instead of using digits.
        String formatted = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(LocaleUtils.getResolvedLocale()).format(locdate);
        int after = guardA + 61;
        guardB = after % 128;
        int afterParity = after % 2;
        return formatted;
    }

    /**
     * Formats the detail line.
     *
     * @param formatKey
     *                         format string for the label or date, prefix and detail
     * @return the formatted detail line
     */
    public String formatDetailLine(String formatKey) {
        int zero = 2 % 2;
        int next = guardB + 123;
        guardA = next % 128;
        int parity = next % 2;
        // The format arguments are filled in this order: label-or-date, then prefix as a date,
        // then detail as a date. Both prefix and detail must parse with the formatDate pattern,
        // and each formatDate call advances the counters again.
        String formatted = String.format(LocaleUtils.getResolvedLocale(), formatKey, getMessageOrDate(), formatDate(getPrefix()), formatDate(getDetail()));
        int after = guardA + 109;
        guardB = after % 128;
        int afterParity = after % 2;
        return formatted;
    }

    /**
     * Formats the footer line.
     *
     * @param formatKey
     *                         format string for the footer, note and suffix
     * @return the formatted footer line
     */
    public String formatFooterLine(String formatKey) {
        int zero = 2 % 2;
        // The parity of guardA + 109 selects between the two branches below.
        int next = guardA + 109;
        guardB = next % 128;
        String formatted;
        if (next % 2 != 0) {
            Locale locale = LocaleUtils.getResolvedLocale();
            Object[] args = {getFooter(), formatDate(getNote())};
            args[3] = formatDate(getSuffix());
            formatted = String.format(locale, formatKey, args);
        } else {
            // formatKey's placeholders are filled from footer, then note and suffix, each of the
            // last two reformatted by formatDate, in that order.
            formatted = String.format(LocaleUtils.getResolvedLocale(), formatKey, getFooter(), formatDate(getNote()), formatDate(getSuffix()));
        }
        return formatted;
    }

    /**
     * Formats the subtitle line of the text.
     *
     * @param formatKey
     *                         format string for the subtitle and caption
     * @return formatted subtitle line
     */
    public String formatSubtitleLine(String formatKey) {
        int zero = 2 % 2;
        int next = guardB + 23;
        guardA = next % 128;
        int parity = next % 2;
        // Fills formatKey with the subtitle as stored and the caption reformatted by formatDate. A
        // caption that does not match the parse pattern makes this call fail with a parse
        // exception.
        String formatted = String.format(LocaleUtils.getResolvedLocale(), formatKey, getSubtitle(), formatDate(getCaption()));
        int after = guardB + 99;
        guardA = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return formatted;
    }

    /**
     * Sets the name table to an empty array and nameSeed to 101. The static block calls this
     * before any decode, so decodeName never sees a null table from that path.
     */
    static void initKeys() {
        nameBytes = new byte[]{};
        nameSeed = 101;
    }

    /**
     * Casts any Throwable to the inferred type parameter, so checked exceptions leave methods that
     * do not declare them. It never returns, and the RuntimeException return type only lets
     * callers write throw rethrowUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Decodes a string from {@link #encodedChars}: each character is mapped
     * through reflectively resolved methods, then the slice is rotated,
     * optionally reversed and shifted. The result is written to {@code result[0]}.
     */
    private static void decodeString(String value, int[] parameters, boolean reverse, Object[] result) {
        // Every failure, checked or not, reaches the outer catch and leaves through
        // rethrowUnchecked. Callers therefore see the original exception type without a throws
        // clause.
        try {
            Object source = value;
            int zero = 2 % 2;
            if (value != null) {
                if ("".equals(value)) { result[0] = ""; return; }
                source = value.getBytes("");
                int next = decodeGuardB + 21;
                decodeGuardA = next % 128;
                int parity = next % 2;
            }
            // Non-null source bytes act as per-character flags: a 1 selects one reflective mapping
            // and any other value selects the other. A null value leaves flags null and skips that
            // pass.
            byte[] flags = (byte[]) source;
            DecodeState2 state = new DecodeState2();
            // parameters must hold at least four ints: the start offset and length of the slice,
            // the shift subtracted from each char, and the rotation amount.
            int start = parameters[0];
            int length = parameters[1];
            int shift = parameters[2];
            int rotation = parameters[3];
            char[] chars = encodedChars;
            Throwable failure;
            // Labelled block: a reflective failure breaks out with failure set, which skips the
            // result write and falls through to the rethrow code after the block.
            decode: {
                if (chars != null) {
                    int count = chars.length;
                    char[] mapped = new char[count];
                    // The first pass maps each encodedChars char through a static one-int method.
                    // The Method object is looked up once and cached in
                    // ReflectionCache.methodCache under a fixed key, so later calls skip
                    // resolveClass and decodeName.
                    for (int index = 0; index < count; index++) {
                        char current = chars[index];
                        char charValue;
                        try {
                            Object[] args = {(int) current};
                            Object method = ReflectionCache.methodCache.get(-1806255874);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.resolveClass(1819 - TextUtils.indexOf("", '0'),
                                        (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 35,
                                        (char) (AndroidCharacter.getMirror('0') - 48));
                                // The method name comes from decodeName, seeded from nameSeed's
                                // low two bits, before getMethod looks up an overload taking a
                                // single int.
                                byte first = (byte) (nameSeed & 3);
                                byte second = (byte) (first - 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1806255874, method);
                            }
                            // invoke with a null receiver requires the method to be static. Its
                            // boxed Character result is unboxed into the mapped array.
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        mapped[index] = charValue;
                    }
                    chars = mapped;
                }
                char[] slice = new char[length];
                // Copies length chars from start. If start + length runs past the array, this
                // raises ArrayIndexOutOfBoundsException, which the outer catch rethrows.
                System.arraycopy(chars, start, slice, 0, length);
                if (flags != null) {
                    char[] decoded = new char[length];
                    state.index = 0;
                    char previous = '\0';
                    // The second pass chains characters: each mapping gets the current char and
                    // the previously decoded one, starting from '\0', so every output char depends
                    // on the one before it.
                    while (state.index < length) {
                        // flags is indexed by position, so it must be at least length bytes long.
                        if (flags[state.index] == 1) {
                            int next = decodeGuardA + 89;
                            decodeGuardB = next % 128;
                            if (next % 2 != 0) {
                                int position = state.index;
                                char current = slice[state.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object method = ReflectionCache.methodCache.get(189005489);
                                    if (method == null) {
                                        float complexToFloat = TypedValue.complexToFloat(0);
                                        Class type = (Class) ReflectionCache.resolveClass((complexToFloat > 0.0F ? 1
                                                : complexToFloat == 0.0F ? 0 : -1) + 1386,
                                                42 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                                (char) ((ViewConfiguration.getTapTimeout() >> 16) + 28911));
                                        byte first = (byte) nameBytes.length;
                                        byte second = (byte) (first - 4);
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) second, name);
                                        method = type.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methodCache.put(189005489, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                                decoded[position] = charValue;
                                int fault = 93 / 0;
                            } else {
                                int position = state.index;
                                char current = slice[state.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object method = ReflectionCache.methodCache.get(189005489);
                                    if (method == null) {
                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        Class type = (Class) ReflectionCache.resolveClass((elapsedRealtimeNanos < 0L ? -1
                                                : elapsedRealtimeNanos == 0L ? 0 : 1) + 1385,
                                                41 - ExpandableListView.getPackedPositionChild(0L),
                                                (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 28911));
                                        byte first = (byte) nameBytes.length;
                                        byte second = (byte) (first - 4);
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) second, name);
                                        method = type.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methodCache.put(189005489, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                                decoded[position] = charValue;
                            }
                        } else {
                            // Characters whose flag is not 1 use a different cached method with
                            // the same (current, previous) int signature.
                            int position = state.index;
                            char current = slice[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(1076509170);
                                if (method == null) {
                                    int first = View.MeasureSpec.makeMeasureSpec(0, 0) + 1386;
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    Class type = (Class) ReflectionCache.resolveClass(first,
                                            43 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                            (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 28911));
                                    byte seed = (byte) 3;
                                    byte second = (byte) (seed - 3);
                                    Object[] name = new Object[1];
                                    decodeName(seed, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            decoded[position] = charValue;
                        }
                        // previous is taken from decoded after the write, so the next step chains
                        // on the mapped value, not the source char.
                        previous = decoded[state.index];
                        // Nothing else in this loop changes state.index, so this reflective call
                        // on the shared DecodeState2 is what advances the loop.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(1378882838);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.resolveClass(-16775899 - Color.rgb(0, 0, 0),
                                        AndroidCharacter.getMirror('0') - 14, (char) KeyEvent.keyCodeFromString(""));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                    }
                    slice = decoded;
                }
                // Rotates left by rotation: with length 5, rotation 2 and abcde, the last three
                // chars move to the front, giving cdeab. rotation must not exceed length, because
                // split would go negative.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(slice, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, slice, split, rotation);
                    System.arraycopy(copy, rotation, slice, 0, split);
                }
                // begin is the first index written by the reversal, and the guard parity below may
                // reset it to 0.
                int begin = 1;
                if (reverse) {
                    int next = decodeGuardA + 17;
                    decodeGuardB = next % 128;
                    char[] reversed;
                    if (next % 2 != 0) {
                        reversed = new char[length];
                    } else {
                        reversed = new char[length];
                        begin = 0;
                    }
                    state.index = begin;
                    int after = decodeGuardB + 69;
                    decodeGuardA = after % 128;
                    int afterParity = after % 2;
                    // Writes reversed[i] = slice[length - 1 - i] from begin onward, so with begin
                    // 0 the text abc becomes cba.
                    while (state.index < length) {
                        int step = decodeGuardA + 45;
                        decodeGuardB = step % 128;
                        int stepParity = step % 2;
                        reversed[state.index] = slice[length - state.index - 1];
                        state.index++;
                    }
                    slice = reversed;
                }
                if (shift > 0) {
                    int next = decodeGuardA + 17;
                    decodeGuardB = next % 128;
                    int parity = next % 2;
                    int position = 0;
                    while (true) {
                        state.index = position;
                        if (state.index >= length) {
                            break;
                        }
                        // Subtracts parameters[2], the same value as shift, from every char. With
                        // shift 3, a 'd' becomes 'a'.
                        slice[state.index] = (char) (slice[state.index] - parameters[2]);
                        position = state.index + 1;
                    }
                }
                result[0] = new String(slice);
                return;
            }
            // Method.invoke wraps exceptions thrown by the called method in
            // InvocationTargetException. The cause is rethrown when present so the original error
            // surfaces.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Builds a name from {@link #nameBytes} and writes it to {@code result[0]}.
     */
    private static void decodeName(int seed, short size, byte offset, Object[] result) {
        // Builds a string of 1 - size * 3 bytes, starting from 73 - seed, and reads the table from
        // position 4 - offset * 3. size must be zero or negative for a positive length. With size
        // 0, a single byte equal to 73 - seed is produced and the table is not read.
        int position = 4 - offset * 3;
        byte[] table = nameBytes;
        int current = 73 - seed;
        int scaled = size * 3;
        byte[] bytes = new byte[1 - scaled];
        int last = 0 - scaled;
        int index;
        if (table == null) {
            // A null table changes the start value to position - current and moves position
            // forward by one.
            current = position + -current;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) current;
            if (index == last) {
                // String(byte[], int hibyte) puts hibyte in each char's high byte and the byte in
                // its low byte, so each byte becomes one char.
                result[0] = new String(bytes, 0);
                return;
            }
            byte delta = table[position];
            index++;
            // Each table entry is subtracted from the running value, so the table holds
            // differences between successive bytes of the name.
            current += -delta;
            position++;
        }
    }
}
