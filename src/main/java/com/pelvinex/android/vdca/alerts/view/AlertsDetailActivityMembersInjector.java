/*
 * Dagger members injector for AlertsDetailActivity. injectMembers hands the activity on to
 * injectFields. The static injectViewModel writes a given UnusualActivityViewModel into the
 * activity's package-visible viewModel field.
 */
package com.pelvinex.android.vdca.alerts.view;

import com.pelvinex.android.vdca.app.alerts.UnusualActivityViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlertsDetailActivityMembersInjector implements MembersInjector<AlertsDetailActivity> {

    private Provider<DigitalIssuanceNavigator> digitalIssuanceProvider;

    @Override
    public void injectMembers(AlertsDetailActivity instance) {
        injectFields(instance);
    }

    public void injectFields(AlertsDetailActivity instance) {
        throw null;
    }

    /**
     * Static, so component code can call it without an injector instance. The value is stored
     * without a check, so null is kept as given.
     */
    public static void injectViewModel(AlertsDetailActivity instance, UnusualActivityViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
