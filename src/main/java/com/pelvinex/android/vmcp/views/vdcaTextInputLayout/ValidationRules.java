/*
 * Holds the validators built for one validator set id and answers two questions over them: which
 * validator first rejects a string, and how long input may be. The constructor gets the list from
 * ValidatorFactory.buildValidators. applyPropertyMatches attaches a context to the property-match
 * validators, which the factory creates with a null context.
 */
package com.pelvinex.android.vmcp.views.vdcaTextInputLayout;

import android.text.InputFilter;

import com.pelvinex.android.vdca.app.validation4.FieldValidator;
import com.pelvinex.android.vdca.app.validation.SizeValidator;
import com.pelvinex.android.vdca.app.validation4.ValidationContext;
import com.pelvinex.android.vdca.app.validation4.ValidatorProperties;

import java.util.List;

public final class ValidationRules {
    private List<FieldValidator> validators;

    public ValidationRules(String str) {
        this.validators = ValidatorFactory.buildValidators(str);
    }

    public void applyPropertyMatches(ValidationContext validationContext) {
        for (FieldValidator next : this.validators) {
            if (next.getType() == FieldValidator.ValidatorType.PROPERTYMATCH) {
                ((ValidatorProperties) next).setContext(validationContext);
            }
        }
    }

    /**
     * Returns the first validator, in list order, whose isValid rejects str, or null when every
     * validator accepts it or the list is empty.
     */
    public FieldValidator findFailing(String str) {
        for (FieldValidator next : this.validators) {
            if (!next.isValid(str)) {
                return next;
            }
        }
        return null;
    }

    /**
     * Only the first SIZE validator with a MAX constraint counts; later ones are ignored. With
     * none, the limit falls back to 32, the same value createValidator gives a MAX size whose
     * value cannot be parsed.
     */
    private int maxLength() {
        for (FieldValidator next : this.validators) {
            if (next.getType() == FieldValidator.ValidatorType.SIZE) {
                SizeValidator sizeValidator = (SizeValidator) next;
                if (sizeValidator.getConstraintType() == SizeValidator.SizeConstraintType.MAX) {
                    return sizeValidator.getSize();
                }
            }
        }
        return 32;
    }

    public InputFilter.LengthFilter createLengthFilter() {
        return new InputFilter.LengthFilter(maxLength());
    }
}
