/*
 * Fills a CardlessAtmViewModel's dependencies for Dagger: injectMembers casts the incoming object
 * and passes it to injectDependencies, and the static injectCardlessAtmField stores a
 * CardlessAtmViewModel2 in the view model's repository field.
 */
package com.pelvinex.android.vdca.cardlessAtm;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardlessAtmMembersInjector
  implements MembersInjector
{
  private Provider<CardlessAtmViewModel2> cardlessAtmProvider;
  
  public static void injectCardlessAtmField(CardlessAtmViewModel viewModel, CardlessAtmViewModel2 repository) {
	  viewModel.repository = repository;
  }
  
  public void injectDependencies(CardlessAtmViewModel viewModel) {
	  throw null;
  }
  
  @Override
  public void injectMembers(Object instance)
  {
    injectDependencies((CardlessAtmViewModel)instance);
  }
}
