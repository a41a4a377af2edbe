/*
 * Dagger members injector for CustomFeatureFragment despite its name. injectMembers casts and
 * forwards to injectActivity, and the static injectFeature stores a WebViewModel in the fragment's
 * viewModel23 field.
 */
package com.pelvinex.android.vdca.customfeature.view;

import com.pelvinex.android.vdca.app.webview.WebViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Member injector for CustomFeatureFragment
 */
public final class CustomFeatureActivityMembersInjector
        implements MembersInjector {
    private Provider<WebViewModel> featureProvider;

    @Override
    public void injectMembers(Object instance) {
        // Fails with ClassCastException when the object is not a CustomFeatureFragment.
        injectActivity((CustomFeatureFragment) instance);
    }

    public void injectActivity(CustomFeatureFragment instance) {
        throw null;
    }

    public static void injectFeature(CustomFeatureFragment instance, WebViewModel feature) {
        instance.viewModel23 = feature;
    }
}
