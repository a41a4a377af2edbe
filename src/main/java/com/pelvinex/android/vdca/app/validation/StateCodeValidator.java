/*
 * Treats a state code as valid when CredentialValidator.isInBlockList returns true for it and
 * offers one fixed error string otherwise; being stateless, its message never depends on the value
 * that failed the check.
 */
package com.pelvinex.android.vdca.app.validation;

import android.content.Context;

import com.pelvinex.android.common.utils.CredentialValidator;
import com.pelvinex.app.vbaagent.R;

public final class StateCodeValidator implements Validator{

    @Override
    public boolean validate(Object value, ValidationRule rule) {
        return validateStateCode((String) value, rule);
    }

    public boolean validateStateCode(String stateCode, ValidationRule rule) {
        return CredentialValidator.isInBlockList(stateCode);
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule rule) {
        return context.getString(R.string.error_enter_valid_state_code);
    }
}
