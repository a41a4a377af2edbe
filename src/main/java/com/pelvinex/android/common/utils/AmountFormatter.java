package com.pelvinex.android.common.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Formats money amounts for display in the app's locale.
 */
public final class AmountFormatter {

    private AmountFormatter() {
    }

    /** The amount with its currency symbol, as the locale writes it; "" without an amount. */
    public static String format(Locale locale, String currencyCode, BigDecimal amount) {
        if (amount == null) {
            return "";
        }
        NumberFormat format = NumberFormat.getCurrencyInstance(locale == null ? Locale.getDefault() : locale);
        if (currencyCode != null && !currencyCode.isEmpty()) {
            try {
                format.setCurrency(Currency.getInstance(currencyCode));
            } catch (IllegalArgumentException unknownCode) {
                // keep the locale's own currency
            }
        }
        return format.format(amount);
    }

    /** Where the currency symbol stands next to the number. */
    public enum Alignment {
        LEFT,
        RIGHT
    }

    /** An amount formatted for a locale: the text with its currency symbol, the bare number, the symbol and its side. */
    public static final class FormattedAmount {
        private final String formatted;
        private final String plainValue;
        private final String symbol;
        private final Alignment alignment;

        FormattedAmount(String formatted, String plainValue, String symbol, Alignment alignment) {
            this.formatted = formatted;
            this.plainValue = plainValue;
            this.symbol = symbol;
            this.alignment = alignment;
        }

        public String getFormatted() {
            return formatted;
        }

        public String getPlainValue() {
            return plainValue;
        }

        public String getSymbol() {
            return symbol;
        }

        public Alignment getAlignment() {
            return alignment;
        }
    }

    /**
     * The amount in the currency's format of the locale; with {@code withDecimals} false the amount is shown
     * in whole units (as the threshold inputs take it).
     */
    public static FormattedAmount format(Locale locale, String currencyCode, Number amount, boolean withDecimals) {
        Locale usedLocale = locale == null ? Locale.getDefault() : locale;
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(usedLocale);
        if (currencyCode != null && !currencyCode.isEmpty()) {
            try {
                currencyFormat.setCurrency(Currency.getInstance(currencyCode));
            } catch (IllegalArgumentException unknownCode) {
                // keep the locale's own currency
            }
        }
        NumberFormat plainFormat = NumberFormat.getNumberInstance(usedLocale);
        plainFormat.setMinimumFractionDigits(currencyFormat.getMinimumFractionDigits());
        plainFormat.setMaximumFractionDigits(currencyFormat.getMaximumFractionDigits());
        if (!withDecimals) {
            currencyFormat.setMinimumFractionDigits(0);
            currencyFormat.setMaximumFractionDigits(0);
            plainFormat.setMinimumFractionDigits(0);
            plainFormat.setMaximumFractionDigits(0);
        }
        Number value = amount == null ? BigDecimal.ZERO : amount;
        String symbol = currencyFormat.getCurrency() == null ? "" : currencyFormat.getCurrency().getSymbol(usedLocale);
        Alignment alignment = Alignment.LEFT;
        if (currencyFormat instanceof DecimalFormat
                && !((DecimalFormat) currencyFormat).getPositivePrefix().contains(symbol)) {
            alignment = Alignment.RIGHT;
        }
        return new FormattedAmount(currencyFormat.format(value), plainFormat.format(value), symbol, alignment);
    }
}
