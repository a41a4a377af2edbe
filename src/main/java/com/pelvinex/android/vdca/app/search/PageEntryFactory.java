/*
 * Dagger factory for CountrySearchViewModel: get forwards to createEntry, which calls the static
 * newEntry, and newEntry builds the view model with its no-argument constructor.
 */
package com.pelvinex.android.vdca.app.search;

import com.pelvinex.android.vdca.app.itinerary.ItineraryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements the raw Factory type, so get returns Object rather than the view model type.
 */
public final class PageEntryFactory implements Factory {

  private Provider<ItineraryRepository> pageStoreProvider = null;


  @Override
  public Object get() {
    return createEntry();
  }

  public CountrySearchViewModel createEntry() {
    newEntry();
    throw null;
  }

  public static CountrySearchViewModel newEntry() {
    return new CountrySearchViewModel();
  }
}
