package com.pelvinex.android.vdca.app.validation4;

import java.util.HashMap;

/**
 * Interface for retrieving field values that may be needed to help with validation.
 */
public interface ValidationContext {

    HashMap<ValidatorProperties.Property, String> getFieldValuesAvailableToValidators();

}
