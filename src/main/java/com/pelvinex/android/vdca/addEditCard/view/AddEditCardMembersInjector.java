/*
 * Dagger members injector for AddCardFragment. injectMembers forwards the fragment to
 * injectFields. The static setters write directly into the fragment's fields: setViewModel stores
 * an AddCardViewModel in viewModel2, and setConfigStore stores a CardEligibilityViewModel in
 * cardRouter. Both fields must be visible within this package.
 */
package com.pelvinex.android.vdca.addEditCard.view;

import dagger.MembersInjector;

import com.pelvinex.android.vdca.app.addcard3.AddCardViewModel;
import com.pelvinex.android.vdca.app.cardeligibility.CardEligibilityViewModel;

import javax.inject.Provider;

public final class AddEditCardMembersInjector implements MembersInjector<AddCardFragment> {

    private Provider<AddCardViewModel> viewModelProvider;

    @Override
    public void injectMembers(AddCardFragment instance) {
        injectFields(instance);
    }

    public void injectFields(AddCardFragment instance) {
        throw null;
    }

    public static void setViewModel(AddCardFragment instance, AddCardViewModel viewModel) {
        instance.viewModel2 = viewModel;
    }

    public static void setConfigStore(
        AddCardFragment instance,
        CardEligibilityViewModel configStore
    ) {
        instance.cardRouter = configStore;
    }
}
