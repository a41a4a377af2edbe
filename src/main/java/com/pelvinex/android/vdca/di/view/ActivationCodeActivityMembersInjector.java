/*
 * Dagger-style members injector for ActivationCodeActivity. injectMembers forwards to
 * injectActivity. The static injectActivationCodeViewModel writes an ActivationViewModel into the
 * activity's activationCodeViewModel field. The held provider supplies the
 * DigitalIssuanceNavigator type defined in this document.
 */
package com.pelvinex.android.vdca.di.view;

import com.pelvinex.android.vdca.app.enrollment.ActivationViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivationCodeActivityMembersInjector implements MembersInjector<ActivationCodeActivity> {
    private Provider<DigitalIssuanceNavigator> baseProvider;

    @Override
    public void injectMembers(ActivationCodeActivity activity) {
        injectActivity(activity);
    }

    public void injectActivity(ActivationCodeActivity instance) {
        throw null;
    }

    public static void injectActivationCodeViewModel(ActivationCodeActivity instance, ActivationViewModel activationCodeViewModel) {
        instance.activationCodeViewModel = activationCodeViewModel;
    }
}
