package com.pelvinex.android.vdca.app.validation;

import android.content.Context;

import com.pelvinex.android.common.utils.CredentialValidator;
import com.pelvinex.app.vbaagent.R;

/**
 * Validates an email address by casting the value to String and passing it, wrapped in a
 * one-element array, to CredentialValidator.dispatch together with fixed int arguments and the
 * current time truncated to int, then unboxing the Boolean it returns; the error text always comes
 * from the enter_email resource.
 */
public final class EmailValidator implements Validator {
    @Override
    public boolean validate(Object value, ValidationRule rule) {
        return validateEmail((String) value, rule);
    }

    public boolean validateEmail(String emailId, ValidationRule rule) {
        Object[] args = new Object[1];
        args[0] = emailId;
        // A null result from dispatch would make the unboxing throw NullPointerException.
        return ((Boolean) CredentialValidator.dispatch(args, 1440545026, -1440545021, (int) System.currentTimeMillis())).booleanValue();
    }

    @Override
    public String getErrorMessage(Context ctx, ValidationRule rule) {
        return ctx.getString(R.string.enter_email);
    }
}
