/*
 * Dagger members injector for AddCardActivity. injectMembers hands the activity to injectFields.
 * The static setAddEditCardViewModel writes an AddCardViewModel straight into the activity's
 * addEditCardViewModel field, which therefore must be visible within this package.
 */
package com.pelvinex.android.vdca.addEditCard.view;

import dagger.MembersInjector;

import com.pelvinex.android.vdca.app.addcard3.AddCardViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import javax.inject.Provider;

public final class AddCardActivityMembersInjector implements MembersInjector<AddCardActivity> {

    private Provider<DigitalIssuanceNavigator> digitalIssuanceBaseProvider;

    @Override
    public void injectMembers(AddCardActivity instance) {
        injectFields(instance);
    }

    public void injectFields(AddCardActivity instance) {
        throw null;
    }

    public static void setAddEditCardViewModel(
        AddCardActivity instance,
        AddCardViewModel addEditCardViewModel
    ) {
        instance.addEditCardViewModel = addEditCardViewModel;
    }
}
