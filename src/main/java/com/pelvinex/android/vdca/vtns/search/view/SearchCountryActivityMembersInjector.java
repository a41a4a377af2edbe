/*
 * A Dagger MembersInjector for CountrySearchFragment. injectMembers passes the fragment to
 * injectFields. The static injectPresenter stores a CountrySearchViewModel in the fragment's
 * repository field.
 */
package com.pelvinex.android.vdca.vtns.search.view;

import dagger.MembersInjector;

import com.pelvinex.android.vdca.app.search.CountrySearchViewModel;

import javax.inject.Provider;

public final class SearchCountryActivityMembersInjector implements MembersInjector<CountrySearchFragment> {
  private Provider<CountrySearchViewModel> presenterProvider;

  @Override
  public void injectMembers(CountrySearchFragment instance) {
    injectFields(instance);
  }


  /**
   * Being static, it sets the field directly and needs no injector instance.
   */
  public static void injectPresenter(CountrySearchFragment instance, CountrySearchViewModel presenter) {
    instance.repository = presenter;
  }

  public void injectFields(CountrySearchFragment instance) {
    throw null;
  }
}
