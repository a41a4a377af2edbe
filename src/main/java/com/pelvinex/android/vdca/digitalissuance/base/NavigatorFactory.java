/*
 * Dagger factory that builds a new DigitalIssuanceNavigator on each get call. It reads the Context
 * from the provider at that moment rather than at construction. create wraps the constructor, and
 * newNavigator builds a navigator from an explicit Context.
 */
package com.pelvinex.android.vdca.digitalissuance.base;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavigatorFactory implements Factory<DigitalIssuanceNavigator> {
    private final Provider<Context> contextProvider;

    public NavigatorFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public DigitalIssuanceNavigator get() {
        return createNavigator();
    }

    public DigitalIssuanceNavigator createNavigator() {
        return newNavigator(contextProvider.get());
    }

    public static NavigatorFactory create(Provider<Context> contextProvider) {
        return new NavigatorFactory(contextProvider);
    }

    public static DigitalIssuanceNavigator newNavigator(Context context) {
        return new DigitalIssuanceNavigator(context);
    }
}
