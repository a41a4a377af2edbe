/*
 * Accepts a string when CredentialValidator.matchesFormat approves it and reports one fixed
 * only-numbers message otherwise; no state is kept, so validate and getErrorMessage may be called
 * in any order.
 */
package com.pelvinex.android.vdca.app.validation;

import android.content.Context;

import com.pelvinex.android.common.utils.CredentialValidator;
import com.pelvinex.app.vbaagent.R;

public final class NumericValidator implements Validator{

    @Override
    public boolean validate(Object value, ValidationRule rule) {
        return validateNumeric((String) value, rule);
    }

    public boolean validateNumeric(String numericValue, ValidationRule rule) {
        return CredentialValidator.matchesFormat(numericValue);
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule rule) {
        return context.getString(R.string.only_numbers_allowed);
    }
}
