package com.pelvinex.android.vdca.app.validation;

import com.pelvinex.android.vdca.app.validation4.FieldValidator;

/** A length rule: the input must be at least (MIN) or at most (MAX) size characters long. */
public final class SizeValidator extends FieldValidator {

    public enum SizeConstraintType {
        MIN,
        MAX;

        /** The constraint named by a validation item's name (case ignored); null for any other name. */
        public static SizeConstraintType getSizeConstraintType(String name) {
            for (SizeConstraintType value : values()) {
                if (value.name().equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return null;
        }
    }

    private final SizeConstraintType constraintType;
    private final int size;

    public SizeValidator(SizeConstraintType constraintType, int size, String errorMessage) {
        super(ValidatorType.SIZE, errorMessage);
        this.constraintType = constraintType;
        this.size = size;
    }

    public SizeConstraintType getConstraintType() {
        return constraintType;
    }

    public int getSize() {
        return size;
    }

    @Override
    public boolean isValid(String input) {
        int length = input == null ? 0 : input.length();
        if (constraintType == SizeConstraintType.MIN) {
            return length >= size;
        }
        if (constraintType == SizeConstraintType.MAX) {
            return length <= size;
        }
        return true;
    }
}
