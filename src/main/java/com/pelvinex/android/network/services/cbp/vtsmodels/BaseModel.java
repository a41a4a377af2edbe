package com.pelvinex.android.network.services.cbp.vtsmodels;

/**
 * Common base type for VTS models.
 */
public class BaseModel {
}
