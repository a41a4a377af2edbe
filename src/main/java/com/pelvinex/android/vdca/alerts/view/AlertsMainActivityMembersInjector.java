/*
 * Dagger members injector whose target is ContactInfoFragment. injectMembers forwards to
 * injectFields. The static injectViewModel places an AlertSettingsViewModel into the fragment's
 * viewModel field.
 */
package com.pelvinex.android.vdca.alerts.view;

import com.pelvinex.android.vdca.app.alerts.AlertSettingsViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlertsMainActivityMembersInjector implements MembersInjector<ContactInfoFragment> {

    private Provider<AlertSettingsViewModel> viewModelProvider;

    @Override
    public void injectMembers(ContactInfoFragment instance) {
        injectFields(instance);
    }

    public void injectFields(ContactInfoFragment instance) {
        throw null;
    }

    /**
     * Direct field write with no null check. The field must be visible to this package.
     */
    public static void injectViewModel(ContactInfoFragment instance, AlertSettingsViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
