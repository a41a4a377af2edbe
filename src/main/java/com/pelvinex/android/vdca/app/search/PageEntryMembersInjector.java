/*
 * Dagger members injector for CountrySearchViewModel: injectMembers casts its argument and
 * forwards to injectEntry, while the static injectPageStore writes a given ItineraryRepository
 * straight into the view model's repository field.
 */
package com.pelvinex.android.vdca.app.search;

import com.pelvinex.android.vdca.app.itinerary.ItineraryRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PageEntryMembersInjector implements MembersInjector {

  private Provider<ItineraryRepository> pageStoreProvider = null;


  @Override
  public void injectMembers(Object obj) {
    // A non-CountrySearchViewModel argument fails here with ClassCastException before injectEntry
    // runs.
    injectEntry((CountrySearchViewModel) obj);
  }

  public void injectEntry(CountrySearchViewModel entry) {
    throw null;
  }

  public static void injectPageStore(CountrySearchViewModel entry, ItineraryRepository repository) {
    // Direct field assignment needs the repository field to be reachable from this package.
    entry.repository = repository;
  }
}
