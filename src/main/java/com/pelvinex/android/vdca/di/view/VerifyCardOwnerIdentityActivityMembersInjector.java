/*
 * Dagger-style members injector for VerifyCardOwnerIdentityActivity. injectMembers forwards to
 * injectActivity. The static injectVerifyCardOwnerIdentityViewModel assigns the view model field
 * directly. The held provider yields a DigitalIssuanceNavigator.
 */
package com.pelvinex.android.vdca.di.view;

import com.pelvinex.android.vdca.app.enrollment.CardSetupViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerifyCardOwnerIdentityActivityMembersInjector implements MembersInjector<VerifyCardOwnerIdentityActivity> {
    private Provider<DigitalIssuanceNavigator> baseProvider;

    @Override
    public void injectMembers(VerifyCardOwnerIdentityActivity activity) {
        injectActivity(activity);
    }

    public void injectActivity(VerifyCardOwnerIdentityActivity instance) {
        throw null;
    }

    /**
     * The field is named for identity verification but is typed as CardSetupViewModel, so the
     * value passed here must be of that type.
     */
    public static void injectVerifyCardOwnerIdentityViewModel(VerifyCardOwnerIdentityActivity instance, CardSetupViewModel verifyCardOwnerIdentityViewModel) {
        instance.verifyCardOwnerIdentityViewModel = verifyCardOwnerIdentityViewModel;
    }
}
