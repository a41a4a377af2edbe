/*
 * Checks a password with CredentialValidator.isValidPassword and keeps the checked value so that
 * getErrorMessage, called afterwards, returns the first password error computed for it, or the
 * password-required message when the stored value is null.
 */
package com.pelvinex.android.vdca.app.validation;

import android.content.Context;

import com.pelvinex.android.common.utils.CredentialValidator;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.app.vbaagent.R;

public final class PasswordValidator implements Validator<String> {

    /**
     * Overwritten by every validate call, null included; only getErrorMessage reads it.
     */
    private String password;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean validate(String value, ValidationRule rule) {
        password = value;
        return CredentialValidator.isValidPassword(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getErrorMessage(Context context, ValidationRule rule) {
        String passwordInvalidError;
        if (password != null) {
            passwordInvalidError = DeviceInfoHelper.getFirstElement(
                    CredentialValidator.getPasswordErrors(context, password));
        } else {
            passwordInvalidError = context.getString(R.string.enroll_error_password_required);
        }
        return passwordInvalidError;
    }
}
