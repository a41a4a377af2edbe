package com.pelvinex.android.vdca.app.validation;

/**
 * The checks a validated input field can run, in the bit order of the field's "validations" flags;
 * each gives the validator that runs it.
 */
public enum ValidationType2 {
    NOT_EMPTY(new NotBlankValidator()),
    LENGTH(new LengthValidator()),
    PATTERN(new PatternValidator()),
    RANGE(new RangeValidator()),
    EMAIL(new EmailValidator());

    private final Validator validator;

    ValidationType2(Validator validator) {
        this.validator = validator;
    }

    public Validator getValidator() {
        return validator;
    }

    /** The check at bit [index] of the "validations" flags. */
    public static ValidationType2 getValidation(int index) {
        return values()[index];
    }
}
