/*
 * Accepts a string when CredentialValidator.dispatch, given the string and the current time,
 * returns true, or else when CredentialValidator.isPhoneMatch accepts it; any other string gets a
 * fixed resource message.
 */
package com.pelvinex.android.vdca.app.validation;

import android.content.Context;

import com.pelvinex.android.common.utils.CredentialValidator;
import com.pelvinex.app.vbaagent.R;

public final class EmailOrPhoneValidator implements Validator {
    @Override
    public boolean validate(Object obj, ValidationRule validationRule) {
        // The cast throws ClassCastException for a non-String value.
        return isValidEmailOrPhone((String) obj, validationRule);
    }

    public boolean isValidEmailOrPhone(String str, ValidationRule validationRule) {
        // The || short-circuits, so isPhoneMatch runs only when dispatch yields false; the rule
        // argument is not consulted.
        return (Boolean) CredentialValidator.dispatch(new Object[]{str}, 1440545026, -1440545021,
                (int) System.currentTimeMillis()) || CredentialValidator.isPhoneMatch(str);
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule validationRule) {
        return context.getString(R.string.error_enter_valid_email_phone_format);
    }

}
