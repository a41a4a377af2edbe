package com.pelvinex.android.vdca.app.validation;

import android.content.Context;

import com.pelvinex.android.common.utils.CredentialValidator;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.app.vbaagent.R;

/**
 * Validator to validate username
 *
 */

public final class UsernameValidator implements Validator {

    // Last validated username, used to build the error message
    private String username;

    ///////////////////////////////////////////////////////////////////////////
    // Interface implementations
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean validate(Object value, ValidationRule rule) {
        // The cast throws ClassCastException for any non-String value; a null value passes through
        // as a null username.
        return this.validateUsername((String) value, rule);
    }

    /**
     * Remembers the username for {@link #getErrorMessage(Context, ValidationRule)} and validates it.
     */
    public boolean validateUsername(String username, ValidationRule rule) {
        // Stored before the check, so getErrorMessage reports on the value validated most
        // recently, whether it passed or failed.
        this.username = username;
        // Indirect call; the result is the validation outcome
        return (Boolean) CredentialValidator.dispatch(new Object[]{username}, 386019149, -386019145, (int) System.currentTimeMillis());
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule rule) {
        // A null username, whether never validated or validated as null, falls back to the generic
        // enrollment error text.
        if (this.username != null) {
            return DeviceInfoHelper.getFirstElement(CredentialValidator.getUsernameErrors(context, this.username, null));
        } else {
            return context.getString(R.string.enroll_error_username);
        }
    }
}
