/*
 * Dagger members injector for TermsActivity: injectMembers casts the instance and delegates, while
 * the static helper assigns a TermsViewModel directly to the activity's field.
 */
package com.pelvinex.android.vdca.cbp.view;

import com.pelvinex.android.vdca.app.cardscreens.TermsViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TermsActivityMembersInjector implements MembersInjector {
    private Provider<DigitalIssuanceNavigator> activityProvider;

    @Override
    public void injectMembers(Object instance) {
        // Passing an object that is not a TermsActivity throws ClassCastException.
        injectActivity((TermsActivity) instance);
    }

    public void injectActivity(TermsActivity instance) {
        throw null;
    }

    public static void injectTermsViewModel(TermsActivity instance, TermsViewModel termsViewModel) {
        // Writes the field directly, so termsViewModel must be visible from this package.
        instance.termsViewModel = termsViewModel;
    }
}
