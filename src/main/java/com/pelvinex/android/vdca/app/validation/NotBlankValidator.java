/*
 * Passes strings that contain a char above U+0020 and builds the failure message from the rule's
 * prefix and suffix, adding a leading resource text only in the US locale.
 */
package com.pelvinex.android.vdca.app.validation;

import android.content.Context;

import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.app.vbaagent.R;

public final class NotBlankValidator implements Validator {
    @Override
    public boolean validate(Object obj, ValidationRule validationRule) {
        return isNotBlank((String) obj, validationRule);
    }

    public boolean isNotBlank(String str, ValidationRule validationRule) {
        // trim drops chars up to U+0020 at both ends, so "  " fails, and null fails without a
        // NullPointerException.
        return str != null && str.trim().length() > 0;
    }

    @Override
    public String getErrorMessage(Context context, ValidationRule validationRule) {
        // A non-null prefix wins outright; outside the US locale the suffix stands alone, and in
        // the US the resource text is prepended unless the suffix already contains it, so it never
        // appears twice.
        if (validationRule.getPrefix() != null) {
            return validationRule.getPrefix();
        }
        if (!DeviceInfoHelper.isUsLocale()) {
            return validationRule.getSuffix();
        }
        if (validationRule.getSuffix().contains(context.getString(R.string.enter_text))) {
            return validationRule.getSuffix();
        }
        return context.getString(R.string.enter_text) + validationRule.getSuffix();
    }

}
