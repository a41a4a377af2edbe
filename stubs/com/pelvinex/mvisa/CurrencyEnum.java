// Stands in for com.pelvinex.mvisa.CurrencyEnum of the maker's QR payment SDK, which no registry serves:
// ISO 4217 currency codes (from the platform's currency table).
package com.pelvinex.mvisa;

import java.util.Currency;
import java.util.Locale;

public final class CurrencyEnum {
    private CurrencyEnum() {
    }

    /** The three-digit numeric code of the alphabetic code, or null when the code is unknown. */
    public static String getNumericCode(String alphabeticCode) {
        if (alphabeticCode == null) {
            return null;
        }
        try {
            return String.format(Locale.ROOT, "%03d", Currency.getInstance(alphabeticCode.toUpperCase(Locale.ROOT)).getNumericCode());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
