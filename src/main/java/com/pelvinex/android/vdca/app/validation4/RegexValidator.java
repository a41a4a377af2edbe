/*
 * Accepts an input only when the whole string matches the stored pattern, using String.matches. A
 * null input is always invalid.
 */
package com.pelvinex.android.vdca.app.validation4;

public final class RegexValidator extends FieldValidator {

    private String pattern;

    public RegexValidator(String pattern, String errorMessage) {
        super(ValidatorType.REGEX, errorMessage);
        this.pattern = pattern;
    }

    @Override
    public boolean isValid(String input) {
        return null != input && input.matches(this.pattern);
    }
}
