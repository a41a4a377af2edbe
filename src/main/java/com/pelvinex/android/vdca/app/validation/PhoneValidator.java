/*
 * Accepts a phone string when CredentialValidator.isPhoneMatch approves it and otherwise offers
 * the fixed enter-valid-phone message; no state is kept, so the message never depends on which
 * value failed.
 */
package com.pelvinex.android.vdca.app.validation;

import android.content.Context;

import com.pelvinex.android.common.utils.CredentialValidator;
import com.pelvinex.app.vbaagent.R;

public final class PhoneValidator implements Validator {

    @Override
    public boolean validate(Object value, ValidationRule rule) {
        return validatePhone((String) value, rule);
    }

    public boolean validatePhone(String phone, ValidationRule rule) {
        return CredentialValidator.isPhoneMatch(phone);
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule rule) {
        return context.getString(R.string.enter_valid_phone);
    }
}
