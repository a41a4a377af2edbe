/*
 * Delegates the PIN length check to CredentialValidator.isLengthInRange and formats one of two
 * resource messages from the rule's maxLength and order values.
 */
package com.pelvinex.android.vdca.app.validation;

import android.content.Context;

import com.pelvinex.android.common.utils.CredentialValidator;
import com.pelvinex.app.vbaagent.R;

final class PinLengthValidator implements Validator {
    PinLengthValidator() {
    }

    @Override
    public boolean validate(Object obj, ValidationRule validationRule) {
        return validateLength((String) obj, validationRule);
    }

    public boolean validateLength(String str, ValidationRule validationRule) {
        // The bounds are decided by CredentialValidator from the rule; this class adds none of its
        // own.
        return CredentialValidator.isLengthInRange(str, validationRule);
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule validationRule) {
        // Equal values, such as 6 and 6, give the single-length message with 6; otherwise both go
        // to the range message, maxLength first and order second.
        if (validationRule.getMaxLength() == validationRule.getOrder()) {
            return context.getString(R.string.pin_error_length, Integer.valueOf(validationRule.getMaxLength()));
        }
        return context.getResources().getString(R.string.pin_error_min_max, Integer.valueOf(validationRule.getMaxLength()), Integer.valueOf(validationRule.getOrder()));
    }
}
