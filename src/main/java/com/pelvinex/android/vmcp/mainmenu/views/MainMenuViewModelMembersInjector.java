/*
 * A Dagger members injector for MainMenuFragment: injectMembers forwards to injectFields, and five
 * static setters each write one dependency into a fragment field. Several setter names do not
 * match the field they fill, so the parameter type is the reliable guide to what each one sets.
 */
package com.pelvinex.android.vmcp.mainmenu.views;

import com.pelvinex.android.vdca.app.inappmessage2.InAppMessageViewModel;
import com.pelvinex.android.vdca.app.cardscreens.PayInStoreViewModel;
import com.pelvinex.android.vdca.mainmenu.viewmodel.MainMenuViewModel;
import com.pelvinex.android.vdca.mainmenu.viewmodel.MainMenuViewModel2;
import com.pelvinex.android.vdca.mainmenu.viewmodel.MerchantsAndPaysViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainMenuViewModelMembersInjector implements MembersInjector<MainMenuFragment> {
    private Provider<InAppMessageViewModel> inAppMessageViewModelProvider;

    @Override
    public final void injectMembers(final MainMenuFragment mainMenuFragment) {
        injectFields(mainMenuFragment);
    }

    public void injectFields(MainMenuFragment mainMenuFragment) {
        throw null;
    }

    /**
     * Despite its name, this stores an InAppMessageViewModel in fragment.cardDataStore.
     */
    public static void injectInAppMessageViewModel(final MainMenuFragment fragment, final InAppMessageViewModel cardDataStore) {
        fragment.cardDataStore = cardDataStore;
    }

    /**
     * This stores a PayInStoreViewModel in fragment.cardRepository, not in a data source field.
     */
    public static void injectDataSource(final MainMenuFragment fragment, final PayInStoreViewModel cardRepository) {
        fragment.cardRepository = cardRepository;
    }

    /**
     * MainMenuViewModel and MainMenuViewModel2 go to separate fields, so injecting one never
     * replaces the other.
     */
    public static void injectMainMenuViewModel(final MainMenuFragment fragment, final MainMenuViewModel mainMenuViewModel) {
        fragment.mainMenuViewModel = mainMenuViewModel;
    }

    public static void injectMainMenuViewModel2(final MainMenuFragment fragment, final MainMenuViewModel2 mainMenuViewModel2) {
        fragment.mainMenuViewModel2 = mainMenuViewModel2;
    }

    public static void injectAdapterModel(final MainMenuFragment fragment, final MerchantsAndPaysViewModel adapterModel) {
        fragment.adapterModel = adapterModel;
    }
}
