/*
 * Supplies CardlessAtmViewModel objects to Dagger: get forwards to createInstance, and the static
 * newInstance builds a view model through its no-argument constructor.
 */
package com.pelvinex.android.vdca.cardlessAtm;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardlessAtmFactory
  implements Factory
{
  private Provider<CardlessAtmViewModel2> viewModelProvider;
  
  public CardlessAtmViewModel createInstance() {
	  newInstance();
	  throw null;
  }
  
  public static CardlessAtmViewModel newInstance() {
	  return new CardlessAtmViewModel();
  }
  
  @Override
  public Object get()
  {
    return createInstance();
  }
}
