/*
 * Supplies a Retrofit ScalarsConverterFactory from RetrofitModule. Unlike the service factories,
 * it needs no provider: get() simply calls the static provide method with the stored module, which
 * null-checks the result.
 */
package com.pelvinex.android.vdca.app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class ScalarsConverterFactoryFactory implements Factory<ScalarsConverterFactory> {

    private final RetrofitModule module;

    public ScalarsConverterFactoryFactory(RetrofitModule module) {
        this.module = module;
    }

    @Override
    public ScalarsConverterFactory get() {
        // Each call asks the module again, so whether callers share one converter depends on
        // RetrofitModule.
        return provideScalarsConverterFactory(module);
    }

    public static ScalarsConverterFactoryFactory create(RetrofitModule module) {
        return new ScalarsConverterFactoryFactory(module);
    }

    public static ScalarsConverterFactory provideScalarsConverterFactory(RetrofitModule instance) {
        // A null converter from the module causes a NullPointerException here.
        return Preconditions.checkNotNullFromProvides(instance.provideScalarsConverterFactory());
    }
}
