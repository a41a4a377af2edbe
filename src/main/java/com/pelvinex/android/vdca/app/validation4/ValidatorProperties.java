package com.pelvinex.android.vdca.app.validation4;

import java.util.HashMap;

/**
 * PROPERTYMATCH rule of a validator set: the input must not be the value the screen holds for the
 * named property (e.g. a password equal to the username).
 */
public final class ValidatorProperties extends FieldValidator {

    public enum Property {
        USERNAME,
        UNKNOWN;

        /** The property named by a validation item's value (case ignored); UNKNOWN for any other name. */
        public static Property getPropertyType(String name) {
            for (Property value : values()) {
                if (value.name().equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return UNKNOWN;
        }
    }

    private final Property property;
    private ValidationContext context;

    public ValidatorProperties(Property property, String errorMessage, ValidationContext context) {
        super(ValidatorType.PROPERTYMATCH, errorMessage);
        this.property = property;
        this.context = context;
    }

    public void setContext(ValidationContext context) {
        this.context = context;
    }

    @Override
    public boolean isValid(String input) {
        if (context == null || input == null) {
            return true;
        }
        HashMap<Property, String> values = context.getFieldValuesAvailableToValidators();
        String value = values == null ? null : values.get(property);
        return value == null || !input.equalsIgnoreCase(value);
    }
}
