/*
 * Supports Dagger member injection for MainMenuViewModel: the static setMainMenuDependency writes
 * an ItemSummary into the view model's accountRepository field on an existing instance.
 */
package com.pelvinex.android.vdca.mainmenu.viewmodel;

import com.pelvinex.android.vdca.app.summary.ItemSummary;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainMenuViewModelMembersInjector implements MembersInjector<MainMenuViewModel> {
  private Provider<ItemSummary> baseProvider;

  @Override
  public void injectMembers(MainMenuViewModel instance) {
    throw null;
  }

  public static void setMainMenuDependency(
      MainMenuViewModel instance, ItemSummary accountRepository) {
    instance.accountRepository = accountRepository;
  }
}
