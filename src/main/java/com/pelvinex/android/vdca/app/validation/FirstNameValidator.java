/*
 * Accepts a first name when CredentialValidator.hasLetter finds a letter in it. The checked value
 * is stored on the instance, and getErrorMessage reads it, so it describes the most recent check
 * and should be called after validate.
 */
package com.pelvinex.android.vdca.app.validation;

import android.content.Context;

import com.pelvinex.android.common.utils.CredentialValidator;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.app.vbaagent.R;

public final class FirstNameValidator implements Validator {

    /**
     * Holds the last value passed to validateFirstName, including null; it stays null until the
     * first check.
     */
    private String firstName;

    @Override
    public boolean validate(Object value, ValidationRule rule) {
        // A non-String value fails here with a ClassCastException before any check runs.
        final String firstName = (String) value;
        return validateFirstName(firstName, rule);
    }

    public boolean validateFirstName(String firstName, ValidationRule rule) {
        this.firstName = firstName;
        return CredentialValidator.hasLetter(firstName);
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule rule) {

        String firstNameError;
        // A stored name yields the first of the name errors CredentialValidator lists for it; a
        // null stored name (never checked, or checked with null) yields the first-name hint
        // instead.
        if (firstName != null) {
            firstNameError = DeviceInfoHelper.getFirstElement(
                    CredentialValidator.getNameErrors(context, firstName));
        } else {
            firstNameError = context.getString(R.string.enroll_hint_first_name);
        }
        return firstNameError;
    }
}
