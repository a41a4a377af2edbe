package com.pelvinex.android.vdca.app.validation;

import android.content.Context;

/**
 * Implementation of the validator interface that is ignoring the input
 */

public final class PermissiveValidator implements Validator<Object> {
    @Override
    public boolean validate(Object value, ValidationRule rule) {
        return true;
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule validationRule) {
        return "";
    }
}
