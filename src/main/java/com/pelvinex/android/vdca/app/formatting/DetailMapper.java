/*
 * Turns a RewardsPoints record into a LocalizedText for display, formatting point counts with a
 * locale number format and date strings with a locale short date pattern. mapToDetails drives the
 * work, calling formatAmount for counts and formatDate for dates, and copies several raw values
 * across untouched. formatDate gets the text for its parse pattern and a pattern rewrite pair from
 * decodeString, which builds text from the static tables and calls helper methods found by
 * reflection and cached in ReflectionCache. decodeName supplies the method names for two of those
 * lookups. All tables and keys are static and set in the static initializer, so every instance
 * shares them.
 */
package com.pelvinex.android.vdca.app.formatting;

import android.graphics.Color;
import android.os.Process;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.vdca.app.model4.LocalizedText;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.rewards2.RewardsPoints;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.digitalissuance.base.StringUtils;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;

import javax.inject.Inject;

public final class DetailMapper {
    /**
     * Byte source read by decodeName, where each entry is added to the running value to give the
     * next character.
     */
    private static byte[] nameTable;
    private static int nameSeed;
    /**
     * Table used by decodeString when no byte table is available, read like byteTable but one
     * short per character, each XOR-ed with the shared 64-bit constant.
     */
    private static short[] shortTable;
    private static int decodeCounter;
    private static int decodeStep;
    private static int mapCounter;
    private static int mapStep;
    /**
     * tableOffset and lengthOffset are XOR-ed with the shared 64-bit constant before decodeString
     * uses them, while decodeKey is passed to a reflective helper as is.
     */
    private static int tableOffset;
    private static int lengthOffset;
    private static int decodeKey;
    /**
     * Primary character table for decodeString; when it and shortTable are both empty,
     * decodeString yields an empty string without touching reflection.
     */
    private static byte[] byteTable;
    /**
     * Created once per instance with the app locale, so a later locale change reaches only mappers
     * built afterwards.
     */
    private final NumberFormat numberFormat;

    static {
        // initTables runs first so nameTable is set before any decoding can read it.
        initTables();
        decodeCounter = 0;
        decodeStep = 1;
        mapCounter = 0;
        mapStep = 1;
        tableOffset = -368597456;
        lengthOffset = -1353588804;
        decodeKey = -262675051;
        byteTable = new byte[]{};
    }

    /**
     * Dagger builds instances through this constructor, via DetailMapperFactory.
     */
    @Inject
    public DetailMapper() {
        this.numberFormat = NumberFormat.getNumberInstance(LocaleUtils.getAppLocale());
    }

    /**
     * Fills a fresh LocalizedText from the record: counts go through formatAmount, dates through
     * formatDate, and several fields get the raw date strings so both forms are available. Points
     * earned is formatted twice, into dateText and label. A non-numeric count makes formatAmount
     * throw, which propagates to the caller, whereas a bad date string only comes back unchanged.
     */
    public LocalizedText mapToDetails(RewardsPoints rewardsPoints) {
        LocalizedText localizedText = new LocalizedText();
        rewardsPoints.getLoyaltyProgramName();
        localizedText.setSubtitle(formatAmount(rewardsPoints.getAvailablePoints()));
        localizedText.setSubject(rewardsPoints.getLoyaltyWebsiteUrl());
        localizedText.setDateText(formatAmount(rewardsPoints.getPointsEarned()));
        // caption keeps the raw expiry string, while title on the next line gets its formatted
        // form.
        localizedText.setCaption(rewardsPoints.getPointsExpiryDate());
        localizedText.setTitle(formatDate(rewardsPoints.getPointsExpiryDate()));
        rewardsPoints.getRewardsLevel();
        localizedText.setLabel(formatAmount(rewardsPoints.getPointsEarned()));
        localizedText.setFooter(formatAmount(rewardsPoints.getPointsRedeemed()));
        rewardsPoints.getPointsExpiring();
        localizedText.setDescription(formatDate(rewardsPoints.getPointsEarnedStartDate()));
        localizedText.setHeader(formatDate(rewardsPoints.getPointsEarnedEndDate()));
        rewardsPoints.getPointsEarnedPriorPeriod();
        formatAmount(rewardsPoints.getPointsRedeemedPriorPeriod());
        localizedText.setMessage(formatDate(rewardsPoints.getPointsRedeemedStartDate()));
        rewardsPoints.getPointsEarnedYearToDate();
        localizedText.setSummary(formatDate(rewardsPoints.getPointsRedeemedEndDate()));
        // These four take the unformatted period dates; description, header, message and summary
        // above hold the formatted versions of the same values.
        localizedText.setDetail(rewardsPoints.getPointsEarnedEndDate());
        localizedText.setPrefix(rewardsPoints.getPointsEarnedStartDate());
        localizedText.setSuffix(rewardsPoints.getPointsRedeemedEndDate());
        localizedText.setNote(rewardsPoints.getPointsRedeemedStartDate());
        int step = mapCounter + 9;
        mapStep = step % 128;
        return localizedText;
    }

    /**
     * Returns an empty string for empty input; otherwise it parses the text as a long and formats
     * it with grouping for the mapper's locale, so "1234567" gives "1,234,567" in US English. Text
     * with non-digits, or a value outside the long range, makes Long.parseLong throw
     * NumberFormatException, which is not caught here.
     */
    private String formatAmount(String str) {
        int step = mapStep + 15;
        mapCounter = step % 128;
        if (StringUtils.isEmpty(str)) {
            int counter = mapCounter;
            int next = counter + 77;
            mapStep = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            counter += 25;
            mapStep = counter % 128;
            return "";
        }
        return this.numberFormat.format(Long.parseLong(str));
    }

    /**
     * Parses a server date string and reformats it with the short date pattern of the resolved
     * locale. The parse pattern text comes from decodeString and passes through
     * AppBootstrap.settingIfEmpty with R.string.server_date_pattern; the locale pattern is then
     * rewritten by replaceAll with two more decodeString results before formatting. Any exception
     * along the way, including a non-matching or null input, returns the input unchanged, so
     * callers may receive the server form.
     */
    public String formatDate(String str) {
        int step = mapCounter + 125;
        mapStep = step % 128;
        String formatted;
        try {
            Object[] inputPattern = new Object[1];
            // The expressions built from platform values only produce the five int arguments; the
            // result is read back from inputPattern[0].
            decodeString((ViewConfiguration.getFadingEdgeLength() >> 16) - 53, (byte) Color.blue(0),
                    -1594243529 - TextUtils.indexOf("", "", 0, 0), (short) (35 - TextUtils.lastIndexOf("", '0', 0)),
                    (ViewConfiguration.getMaximumFlingVelocity() >> 16) - 1163295155, inputPattern);
            // DateTimeFormatter.ofPattern without a locale uses the default locale for any text
            // fields in the server pattern.
            LocalDate date = LocalDate.parse(str, DateTimeFormatter.ofPattern(AppBootstrap.settingIfEmpty((String) inputPattern[0], R.string.server_date_pattern)));
            // Passing null as the time style gives a date-only pattern in the ISO calendar for the
            // resolved locale.
            String localizedDateTimePattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT,
                    null, IsoChronology.INSTANCE, LocaleUtils.getResolvedLocale());
            float scrollFriction = ViewConfiguration.getScrollFriction();
            Object[] searchPattern = new Object[1];
            // Second decodeString call, whose output is the regular expression given to replaceAll
            // below.
            decodeString(TextUtils.getOffsetAfter("", 0) - 57, (byte) (ViewConfiguration.getPressedStateDuration() >> 16),
                    (KeyEvent.getMaxKeyCode() >> 16) - 1594243514,
                    (short) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 34),
                    -1163295146 - (ViewConfiguration.getEdgeSlop() >> 16), searchPattern);
            String search = ((String) searchPattern[0]).intern();
            int mirrorStart = AndroidCharacter.getMirror('0') - 107;
            long elapsedCpuTime = Process.getElapsedCpuTime();
            Object[] replacementPattern = new Object[1];
            // Third decodeString call, which supplies the replacement text for that regular
            // expression.
            decodeString(mirrorStart, (byte) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                    -1594243486 - TextUtils.lastIndexOf("", '0', 0),
                    (short) (104 - (ViewConfiguration.getKeyRepeatDelay() >> 16)),
                    -1163295141 - (ViewConfiguration.getPressedStateDuration() >> 16), replacementPattern);
            // Formatting uses the resolved locale, the same one the pattern came from, while
            // formatAmount uses the app locale.
            formatted = date.format(DateTimeFormatter.ofPattern(localizedDateTimePattern.replaceAll(search,
                    ((String) replacementPattern[0]).intern()), LocaleUtils.getResolvedLocale()));
        } catch (Exception e) {
            return str;
        }
        int next = mapStep + 87;
        mapCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return formatted;
    }

    // Decodes an obfuscated string, resolving helper methods reflectively, and stores it in out[0].
    private static void decodeString(int lengthKey, byte mask, int seed, short shift, int start, Object[] out) {
        // When both tables are empty there is nothing to read, so the result is an empty string
        // and no reflective helper is loaded.
        if (byteTable.length == 0 && (shortTable == null || shortTable.length == 0)) { out[0] = ""; return; }
        // Failures inside the labeled block are stored in failure and break out of it; the code
        // after the block unwraps the cause that Method.invoke wraps in InvocationTargetException
        // and rethrows it, and the outer catch passes everything through rethrow so checked
        // exceptions escape undeclared.
        try {
            CharSlot charSlot = new CharSlot();
            StringBuilder sb = new StringBuilder();
            int offset = lengthOffset;
            Throwable failure;
            decode: {
                int length;
                try {
                    Object[] args = new Object[2];
                    args[1] = offset;
                    args[0] = lengthKey;
                    // Helper methods are looked up once and kept in ReflectionCache.methodCache
                    // under fixed int keys; this key holds a static two-int method that the index
                    // lookup further down also reuses.
                    Object method = ReflectionCache.methodCache.get(846770629);
                    if (method == null) {
                        int classKey = 935 - Color.blue(0);
                        int classGroup = 35 - (ViewConfiguration.getPressedStateDuration() >> 16);
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(classKey, classGroup,
                                (char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1));
                        Object[] name = new Object[1];
                        decodeName((byte) 0, (byte) 0, (byte) 0, name);
                        method = owner.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(846770629, method);
                    }
                    // The helper's result is the character count; -1 selects the table-driven path
                    // below, which recomputes the count and sets adjust to 1.
                    length = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }
                int adjust = length == -1 ? 1 : 0;
                if (adjust != 0) {
                    int step = decodeStep;
                    decodeCounter = (step + 111) % 128;
                    // Each byteTable entry is passed through a second cached helper into a fresh
                    // copy, so byteTable itself is left unchanged.
                    byte[] table = byteTable;
                    if (table != null) {
                        step += 43;
                        decodeCounter = step % 128;
                        int tableLength = table.length;
                        byte[] copy = new byte[tableLength];
                        int k = step % 2 != 0 ? 1 : 0;
                        for (; k < tableLength; k++) {
                            byte value = table[k];
                            byte decoded;
                            try {
                                Object[] args = {(int) value};
                                Object method = ReflectionCache.methodCache.get(-1246920362);
                                if (method == null) {
                                    Class<?> owner = (Class<?>) ReflectionCache.loadClass(935 - View.MeasureSpec.getMode(0),
                                            35 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                            (char) ExpandableListView.getPackedPositionGroup(0L));
                                    Object[] name = new Object[1];
                                    decodeName((byte) 0, (byte) 0, (byte) 1, name);
                                    method = owner.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1246920362, method);
                                }
                                decoded = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            copy[k] = decoded;
                        }
                        table = copy;
                    }
                    if (table != null) {
                        byte[] source = byteTable;
                        int offsetKey = tableOffset;
                        int index;
                        try {
                            Object[] args = new Object[2];
                            args[1] = offsetKey;
                            args[0] = start;
                            Object method = ReflectionCache.methodCache.get(846770629);
                            if (method == null) {
                                Class<?> owner = (Class<?>) ReflectionCache.loadClass(
                                        (ViewConfiguration.getWindowTouchSlop() >> 8) + 935, (Process.myPid() >> 22) + 35,
                                        (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()));
                                Object[] name = new Object[1];
                                decodeName((byte) 0, (byte) 0, (byte) 0, name);
                                method = owner.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(846770629, method);
                            }
                            // The index comes from the same two-int helper applied to start and
                            // tableOffset; the count is then read from the original byteTable at
                            // that index, not from the converted copy, and combined with
                            // lengthOffset.
                            index = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        length = (byte) ((byte) (int) (source[index] ^ 0xc96f82edaf51df83L)
                                + (int) (lengthOffset ^ 0xc96f82edaf51df83L));
                    } else {
                        // Without a byte table the count comes from shortTable at start plus the
                        // converted tableOffset.
                        length = (short) ((short) (int) (shortTable[start + (int) (tableOffset ^ 0xc96f82edaf51df83L)]
                                ^ 0xc96f82edaf51df83L) + (int) (lengthOffset ^ 0xc96f82edaf51df83L));
                    }
                }
                // A zero or negative count skips decoding and leaves the builder empty, so the
                // stored result is an empty string.
                if (length > 0) {
                    decodeCounter = (decodeStep + 85) % 128;
                    // charSlot.length serves as a cursor into the table, starting at this computed
                    // end position and moving back one entry per character.
                    charSlot.length = start + length - 2 + (int) (tableOffset ^ 0xc96f82edaf51df83L) + adjust;
                    int key = decodeKey;
                    Object result;
                    try {
                        Object[] args = new Object[4];
                        args[3] = sb;
                        args[2] = key;
                        args[1] = seed;
                        args[0] = charSlot;
                        // A third cached helper, given charSlot, seed, decodeKey and the builder,
                        // returns the builder, which then receives charSlot.second as its first
                        // character.
                        Object method = ReflectionCache.methodCache.get(-219123484);
                        if (method == null) {
                            method = ((Class<?>) ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatTimeout() >> 16)
                                    + 277, 35 - Gravity.getAbsoluteGravity(0, 0),
                                    (char) (ViewConfiguration.getKeyRepeatDelay() >> 16)))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.methodCache.put(-219123484, method);
                        }
                        result = ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break decode;
                    }
                    ((StringBuilder) result).append(charSlot.second);
                    charSlot.first = charSlot.second;
                    // This XOR-converted copy only decides hasTable; the loop reads byteTable
                    // directly and converts each entry itself.
                    byte[] table = byteTable;
                    if (table != null) {
                        decodeStep = (decodeCounter + 61) % 128;
                        int tableLength = table.length;
                        byte[] copy = new byte[tableLength];
                        for (int k = 0; k < tableLength; k++) {
                            copy[k] = (byte) (int) (table[k] ^ 0xc96f82edaf51df83L);
                        }
                        table = copy;
                    }
                    boolean hasTable = table != null;
                    charSlot.index = 1;
                    // Each further character is the previous one plus the table entry after adding
                    // shift and XOR-ing with mask, so every char depends on the one before, and
                    // length characters are appended in all. For example, a previous char of 100
                    // and an entry that comes to 5 after shift and mask give 105.
                    while (charSlot.index < length) {
                        int next = decodeStep + 31;
                        decodeCounter = next % 128;
                        if (next % 2 != 0) {
                            throw null;
                        }
                        if (hasTable) {
                            byte value = (byte) (int) (byteTable[charSlot.length--] ^ 0xc96f82edaf51df83L);
                            charSlot.second = (char) (charSlot.first + ((byte) (value + shift) ^ mask));
                        } else {
                            short value = (short) (int) (shortTable[charSlot.length--] ^ 0xc96f82edaf51df83L);
                            charSlot.second = (char) (charSlot.first + ((short) (value + shift) ^ mask));
                        }
                        sb.append(charSlot.second);
                        charSlot.first = charSlot.second;
                        charSlot.index++;
                    }
                }
                out[0] = sb.toString();
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Builds a reflective method name from the name table and stores it in out[0].
    private static void decodeName(short shift, byte count, int seed, Object[] out) {
        // The byte array holds 1 - 3*count entries and the loop stops when index reaches -3*count;
        // each caller here passes count 0, giving a single-byte name whose value is derived from
        // seed.
        int span = count * 3;
        byte[] table = nameTable;
        int position = 3 - shift * 2;
        int value = 122 - seed * 54;
        byte[] chars = new byte[1 - span];
        int last = 0 - span;
        int index = -1;
        // With no table, the first byte is taken from position plus last instead of from seed.
        if (table == null) {
            index = -1;
            value = position + last;
        }
        while (true) {
            index++;
            chars[index] = (byte) value;
            position++;
            if (index == last) {
                // new String(bytes, 0) maps each byte to a char with a zero high byte, so bytes
                // read as values 0 to 255.
                out[0] = new String(chars, 0);
                return;
            }
            // Each later byte adds the next nameTable entry to the running value.
            value = table[position] + value;
        }
    }

    /**
     * Called at the start of the static initializer, before anything reads nameTable.
     */
    static void initTables() {
        nameTable = new byte[]{};
        nameSeed = 189;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked after erasure, so any throwable, checked or not, leaves as it
        // is; the RuntimeException return type lets callers write throw rethrow(t) to end the
        // block.
        throw (T) thrown;
    }
}
