/*
 * Holds the string fields of a payment-like record (merchant, amounts, dates, fee, tip) and turns
 * them into display text in the resolved locale. Each formatXxx method parses an amount field as a
 * double, renders it through the common AmountFormatter with the currency code from the app's
 * local store, and formats a date field in the locale's long date style. The parse pattern for
 * dates comes from decrypt, which transforms characters using methods found by reflection and
 * cached in ReflectionCache. The static initializer must set up nameTable and nameSeed before
 * decrypt runs, because decrypt's lookups call decodeName.
 */
package com.pelvinex.android.vdca.app.format;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.envconfig.AppContext;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;

import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public final class AmountFormatter {
    /**
     * Byte table read by decodeName; it is replaced by initNameTable during class initialization.
     */
    private static byte[] nameTable = null;
    /**
     * Base for the seed bytes passed to decodeName; initNameTable sets it to 2, so nameSeed - 2
     * gives 0.
     */
    private static int nameSeed;
    /**
     * Shared by decrypt, both to derive the permute seed and as the third argument to each
     * per-character call.
     */
    private static long key;
    private String merchantName;
    private String currencyCode;
    private String startDate;
    private String description;
    private String amount;
    private String title;
    private boolean includeTax;
    private String endDate;
    private String deliveryDate;
    private String totalAmount;
    private String fee;
    private String total;
    private String tip;

    static {
        // Reset first, so initNameTable is the only thing that gives nameSeed its working value
        // before key is assigned.
        nameSeed = 0;
        initNameTable();
        key = 1766394428418558074L;
    }

    // Decodes an obfuscated string; each character is transformed by reflectively resolved helpers.
    private static void decrypt(String encoded, int offset, Object[] out) {
        // Empty input returns an empty string without any reflection, so callers can test
        // isEmpty() and fall back.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            CharPermuter permuter = new CharPermuter();
            // The permuted buffer starts with four leading characters that seed the rest and are
            // dropped from the result.
            char[] buffer = CharPermuter.permute(key ^ 0x5cfb41d05d94ffa8L, chars, offset);
            permuter.index = 4;
            while (permuter.index < buffer.length) {
                // relativeIndex is the position within the output, so the first character after
                // the four-character prefix is 0.
                permuter.relativeIndex = permuter.index - 4;
                int position = permuter.index;
                // Each character is XORed with one of the first four, cycling through them as
                // index % 4 advances.
                long mixed = buffer[permuter.index] ^ buffer[permuter.index % 4];
                long relative = permuter.relativeIndex;
                long seed = key;
                try {
                    Object[] args = new Object[3];
                    args[2] = seed;
                    args[1] = relative;
                    args[0] = mixed;
                    // The resolved Method is cached under a fixed int key, so the class lookup and
                    // name building happen only on the first character.
                    Object method = ReflectionCache.cache.get(-1580678376);
                    if (method == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        // The signum terms are 0 or 1 for non-negative timer values, so the
                        // arguments stay near fixed constants.
                        Class<?> cls = (Class<?>) ReflectionCache.resolveClass(797 - Long.signum(elapsedCpuTime),
                                36 - Long.signum(globalActionKeyTimeout),
                                (char) ((ViewConfiguration.getTapTimeout() >> 16) + 13331));
                        byte seedByte = (byte) (nameSeed - 2);
                        Object[] name = new Object[1];
                        decodeName(seedByte, seedByte, seedByte, name);
                        method = cls.getMethod((String) name[0], long.class, long.class, long.class);
                        ReflectionCache.cache.put(-1580678376, method);
                    }
                    // The invoked helper receives the mixed value, the relative index and key, and
                    // its Character result overwrites the same slot.
                    buffer[position] = (Character) ((Method) method).invoke(null, args);

                    Object[] stepArgs = new Object[2];
                    stepArgs[1] = permuter;
                    stepArgs[0] = permuter;
                    // A second cached helper takes the permuter twice; it is expected to advance
                    // permuter.index, since the loop itself never increments it.
                    Object step = ReflectionCache.cache.get(-158238883);
                    if (step == null) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class<?> cls = (Class<?>) ReflectionCache.resolveClass(Long.signum(elapsedRealtime) + 1783,
                                TextUtils.lastIndexOf("", '0', 0, 0) + 37, (char) View.MeasureSpec.getSize(0));
                        byte seedByte = (byte) (nameSeed - 2);
                        Object[] name = new Object[1];
                        // Same seed as the first lookup except for base + 1, so decodeName yields
                        // a different name for this helper.
                        decodeName(seedByte, seedByte, (byte) (seedByte + 1), name);
                        step = cls.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.cache.put(-158238883, step);
                    }
                    ((Method) step).invoke(null, stepArgs);
                } catch (Throwable failure) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException, so the cause is rethrown to surface the real
                    // error.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Skips the four prefix characters; a buffer of length 4 gives an empty string.
            out[0] = new String(buffer, 4, buffer.length - 4);
        } catch (Throwable thrown) {
            // rethrow lets checked throwables propagate without a throws clause on decrypt.
            throw rethrow(thrown);
        }
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(final String merchantName) {
        this.merchantName = merchantName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(final String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(final String startDate) {
        this.startDate = startDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(final String amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public boolean isIncludeTax() {
        return includeTax;
    }

    public void setIncludeTax(final boolean includeTax) {
        this.includeTax = includeTax;
    }

    public void setEndDate(final String endDate) {
        this.endDate = endDate;
    }

    public void setDeliveryDate(final String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setTotalAmount(final String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setFee(final String fee) {
        this.fee = fee;
    }

    public String getFee() {
        return fee;
    }

    public void setTotal(final String total) {
        this.total = total;
    }

    public String getTotal() {
        return total;
    }

    public void setTip(final String tip) {
        this.tip = tip;
    }

    public String getTip() {
        return tip;
    }

    /**
     * Parses localDate with the decoded or resource pattern and reformats it in FormatStyle.LONG;
     * input that does not match the pattern throws DateTimeParseException.
     */
    public String formatLongDate(final String localDate) {

        final Object[] decoded = new Object[1];
        decrypt("", TextUtils.indexOf("", "", 0), decoded);
        // When the decoded pattern is empty, the server_date_pattern string resource is used
        // instead.
        final String pattern = ((String) decoded[0]).isEmpty()
                ? AppContext.getContext().getString(R.string.server_date_pattern) : ((String) decoded[0]).intern();
        final DateTimeFormatter fullDateFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG);

        final LocalDate date = LocalDate.parse(localDate, DateTimeFormatter.ofPattern(pattern, LocaleUtils.getResolvedLocale()));

        return fullDateFormat.withLocale(LocaleUtils.getResolvedLocale()).format(date);
    }

    /**
     * Supplies two arguments to format: the currency string from total, then the long date from
     * endDate, e.g. "%1$s by %2$s". A non-numeric total throws NumberFormatException.
     */
    public String formatTotalAndEndDate(final String format) {
        return String.format(LocaleUtils.getResolvedLocale(), format,
                formatCurrency(Double.parseDouble(getTotal())), formatLongDate(getEndDate()));
    }

    /**
     * Only one argument is supplied, so format should reference just the fee.
     */
    public String formatFee(final String format) {
        return String.format(LocaleUtils.getResolvedLocale(), format,
                formatCurrency(Double.parseDouble(getFee())));
    }

    /**
     * Same shape as formatTotalAndEndDate, but takes totalAmount and deliveryDate.
     */
    public String formatTotalAndDelivery(final String format) {
        return String.format(LocaleUtils.getResolvedLocale(), format,
                formatCurrency(Double.parseDouble(getTotalAmount())), formatLongDate(getDeliveryDate()));
    }

    /**
     * Uses tip as the amount and endDate as the date.
     */
    public String formatTipAndEndDate(final String format) {
        return String.format(LocaleUtils.getResolvedLocale(), format,
                formatCurrency(Double.parseDouble(getTip())), formatLongDate(getEndDate()));
    }

    /**
     * Going through BigDecimal.valueOf keeps the double's shortest decimal form, so 12.5 is passed
     * as 12.5 rather than its binary expansion.
     */
    public String formatCurrency(final double amount) {
        return com.pelvinex.android.common.utils.AmountFormatter.format(LocaleUtils.getResolvedLocale(),
                AppState.getInstance().getLocalStore().getCurrencyCode(), BigDecimal.valueOf(amount));
    }

    /**
     * Called from the static initializer; it leaves nameSeed at 2, so decrypt's seed bytes start
     * at 0.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 2;
    }

    // Builds a reflective method name from the name table.
    private static void decodeName(byte start, byte length, byte base, Object[] out) {
        // The first output byte is 116 minus base; each later byte adds the next table entry to
        // the running value.
        int value = 116 - base;
        // The name has length * 4 + 1 bytes; with length 0, last is 0, so one byte is written and
        // the table is never read.
        int last = length * 4;
        int source = 3 - start * 2;
        byte[] table = nameTable;
        byte[] bytes = new byte[last + 1];
        int index = 0;
        if (table == null) {
            // With no table, the starting value is taken from source and last instead of base.
            value = source + last;
        }
        while (true) {
            bytes[index] = (byte) value;
            // Stops after writing the byte at index last, so the table is read exactly last times,
            // starting at index source + 1.
            if (index == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            index++;
            source++;
            value += table[source];
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T makes the compiler treat the throw as unchecked; the declared
        // RuntimeException return type lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}
