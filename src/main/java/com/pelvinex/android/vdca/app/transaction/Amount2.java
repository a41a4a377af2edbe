/*
 * Holds a currency code and a decimal value and formats them as text in the app locale.
 */
package com.pelvinex.android.vdca.app.transaction;

import com.pelvinex.android.common.utils.AmountFormatter;
import com.pelvinex.android.common.utils.LocaleUtils;

import java.math.BigDecimal;

public class Amount2 {
    private String currencyCode;
    private BigDecimal value;

    /**
     * A null value gives an empty string instead of reaching the formatter; a null currency code
     * is still passed through.
     */
    public String format() {
        String result = "";
        if (getValue() != null) {
            result = AmountFormatter.format(LocaleUtils.getAppLocale(), getCurrencyCode(), getValue());
        }
        return result;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public BigDecimal getValue() {
        return this.value;
    }
}
