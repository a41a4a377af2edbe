package com.pelvinex.android.vdca.app.validation4;

/**
 * One rule of a text field's validator set (see ValidatorFactory): its kind, the message shown when
 * the input breaks it, and the check itself.
 */
public abstract class FieldValidator {

    public enum ValidatorType {
        SIZE,
        REGEX,
        PROPERTYMATCH,
        UNKNOWN;

        /** The kind named by a validation item's type (case ignored); UNKNOWN for any other name. */
        public static ValidatorType getValidatorType(String type) {
            for (ValidatorType value : values()) {
                if (value.name().equalsIgnoreCase(type)) {
                    return value;
                }
            }
            return UNKNOWN;
        }
    }

    private final ValidatorType type;
    private final String errorMessage;

    protected FieldValidator(ValidatorType type, String errorMessage) {
        this.type = type;
        this.errorMessage = errorMessage;
    }

    public ValidatorType getType() {
        return type;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public abstract boolean isValid(String input);
}
