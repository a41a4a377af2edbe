/*
 * Dagger-style members injector for EnrollDIUserActivity. injectMembers forwards to
 * injectActivity. The static injectEnrollDIUserViewModel writes a CardEnrollmentViewModel into the
 * activity's enrollDIUserViewModel field. The held provider supplies the DigitalIssuanceNavigator
 * type defined in this document.
 */
package com.pelvinex.android.vdca.di.view;

import com.pelvinex.android.vdca.app.enrollment.CardEnrollmentViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnrollDIUserActivityMembersInjector implements MembersInjector<EnrollDIUserActivity> {
    private Provider<DigitalIssuanceNavigator> baseProvider;

    @Override
    public void injectMembers(EnrollDIUserActivity activity) {
        injectActivity(activity);
    }

    public void injectActivity(EnrollDIUserActivity instance) {
        throw null;
    }

    public static void injectEnrollDIUserViewModel(EnrollDIUserActivity instance, CardEnrollmentViewModel enrollDIUserViewModel) {
        instance.enrollDIUserViewModel = enrollDIUserViewModel;
    }
}
