package com.pelvinex.android.vdca.app.addcard2;

import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.validation.ValidationRule;
import com.pelvinex.android.vdca.app.validation.Validator;
import com.pelvinex.android.vdca.app.validation.ValidationType2;

import java.util.List;

/**
 * Field Validator
 */

public final class FieldValidator {
    /**
     * Loop through each validation and return the failed validated object.
     *
     * @param fieldValue Value to validate
     * @param fieldValidations Validations to run against value
     * @param validationRule Rule type for value
     * @return Failed validated object
     */
    public static Validator findFailedValidator(String fieldValue,
                                                List<ValidationType2> fieldValidations,
                                                ValidationRule validationRule) {
        // When this check fails, no validator runs and null is returned, so the value counts as
        // valid.
        if (DeviceInfoHelper.isNonEmptyCollection(fieldValidations)) {
            // Validators run in list order and the first failure wins; later validations are not
            // evaluated once one fails.
            for (ValidationType2 fieldValidation : fieldValidations) {
                Validator validator = fieldValidation.getValidator();
                boolean isValid = validator.validate(fieldValue, validationRule);
                if (!isValid) {
                    return validator;
                }
            }
        }
        // Null means no validation failed.
        return null;
    }

    /**
     * Loop through each validation and return the error message.
     *
     * @param fieldValue Value to validate
     * @param fieldValidations Validations to run against value
     * @param validationRule Rule type for value
     * @return Validation error message
     */
    public static String getValidationError(String fieldValue, List<ValidationType2> fieldValidations,
                                            ValidationRule validationRule) {

        Validator validator = findFailedValidator(fieldValue, fieldValidations, validationRule);
        if (null == validator) {
            // An empty string, not null, means the value passed.
            return "";
        }
        // The message comes from the failing validator, built with the application context for the
        // given rule.
        return validator.getErrorMessage(AppBootstrap.getAppContext(), validationRule);
    }
}
