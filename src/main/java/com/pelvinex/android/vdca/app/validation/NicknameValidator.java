package com.pelvinex.android.vdca.app.validation;

import android.content.Context;
import android.text.TextUtils;

import com.pelvinex.android.common.utils.CredentialValidator;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.app.vbaagent.R;

/**
 * Validator to validate nickname
 *
 */

public final class NicknameValidator implements Validator {
    ///////////////////////////////////////////////////////////////////////////
    // Interface implementations
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean validate(Object value, ValidationRule rule) {
        // The cast throws ClassCastException for any non-String value.
        return this.validateNickname((String) value, rule);
    }

    /**
     * The rule must be non-null, because its hint decides whether the check runs at all. A rule
     * for any other field always fails.
     */
    public boolean validateNickname(String value, ValidationRule rule) {
        // Since it shares the same validator class, use hint to distinguish
        // whether it is nickname field or not at this moment.
        if (TextUtils.equals(rule.getHint(), LocaleUtils.getStringResource(R.string.mpi_hint_nickname))) {
            // Indirect call; the result is the validation outcome
            return (Boolean) CredentialValidator.dispatch(new Object[]{value}, 466874788, -466874785, (int) System.currentTimeMillis());
        } else {
            // Not the nickname field
            return false;
        }
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule rule) {
        // This is always the not-unique text, even when validation failed because the rule was not
        // for the nickname field.
        return context.getString(R.string.mpi_error_card_nickname_not_unique);
    }
}
