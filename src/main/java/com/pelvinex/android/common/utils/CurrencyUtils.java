package com.pelvinex.android.common.utils;

import java.util.Currency;

/**
 * Currency code conversions.
 */
public final class CurrencyUtils {

    private CurrencyUtils() {
    }

    /**
     * The ISO 4217 letter code of a currency given by its numeric code ("840" -> "USD"). A code that is
     * already alphabetic, or that no currency has, is returned as given.
     */
    public static String getAlphabeticalCurrencyCode(String code) {
        if (code == null) {
            return null;
        }
        String trimmed = code.trim();
        if (trimmed.isEmpty() || !trimmed.chars().allMatch(Character::isDigit)) {
            return code;
        }
        int numeric = Integer.parseInt(trimmed);
        for (Currency currency : Currency.getAvailableCurrencies()) {
            if (currency.getNumericCode() == numeric) {
                return currency.getCurrencyCode();
            }
        }
        return code;
    }
}
