package com.pelvinex.android.common.utils;

import java.math.BigDecimal;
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
}
