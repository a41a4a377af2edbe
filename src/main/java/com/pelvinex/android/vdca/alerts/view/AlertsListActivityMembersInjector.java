/*
 * Dagger members injector for AlertsListActivity. injectMembers forwards to injectFields. The
 * static injectViewModel assigns a given AlertsViewModel to the activity's package-visible
 * viewModel field.
 */
package com.pelvinex.android.vdca.alerts.view;

import com.pelvinex.android.vdca.app.alerts.AlertsViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlertsListActivityMembersInjector implements MembersInjector<AlertsListActivity> {

    private Provider<DigitalIssuanceNavigator> digitalIssuanceProvider;

    @Override
    public void injectMembers(AlertsListActivity instance) {
        injectFields(instance);
    }

    public void injectFields(AlertsListActivity instance) {
        throw null;
    }

    /**
     * Needs no injector instance. The view model is written straight to the field with no null
     * check.
     */
    public static void injectViewModel(AlertsListActivity instance, AlertsViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
