/*
 * Gson model for a response that carries a resourceValidators list of untyped entries.
 */
package com.pelvinex.android.common.rest.model.ViewElementPolicy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The class has no accessors, so the list is reachable only through reflection, for example by
 * Gson.
 */
public class ResourceValidationResponse {

    @SerializedName("resourceValidators")
    @Expose
    private List<Object> resourceValidators = null;

}
