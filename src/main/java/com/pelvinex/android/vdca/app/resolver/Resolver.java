package com.pelvinex.android.vdca.app.resolver;

import com.pelvinex.android.vdca.app.feature.FeatureController;

/**
 * The feature controller resolver
 *
 * Defines a way to get a feature controller return by the resolver.
 */
public interface Resolver {

    FeatureController resolve(String feature);
}
