/*
 * Checks that a string reaches the rule's minimum length and builds the failure message,
 * preferring the rule's regex text when it is present.
 */
package com.pelvinex.android.vdca.app.validation;

import android.content.Context;

import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.app.vbaagent.R;

public final class LengthValidator implements Validator<String> {
    @Override
    public boolean validate(String str, ValidationRule validationRule) {
        // Only a lower bound is applied: with minLength 8, "abcdefgh" passes and "abc" fails; a
        // null string throws NullPointerException.
        return str.length() >= validationRule.getMinLength();
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule validationRule) {
        // A non-blank regex is returned verbatim as the message; otherwise the suffix and
        // minLength fill the resource template in that order.
        if (DeviceInfoHelper.isBlank(validationRule.getRegex())) {
            return String.format(context.getResources().getString(R.string.should_be_x_characters_long), new Object[]{validationRule.getSuffix(), Integer.valueOf(validationRule.getMinLength())});
        }
        return validationRule.getRegex();
    }

}
