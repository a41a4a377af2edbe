/*
 * Dagger members injector for TransactionListViewModel: injectMembers casts the instance and
 * forwards it to injectInstance, and the static injectRepository assigns the DetailsViewModel to
 * the public transactionRepository field that loadTransactions later uses.
 */
package com.pelvinex.android.vdca.app.transactionlist;

import com.pelvinex.android.vdca.app.details.DetailsViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger Injector Helper for {@link TransactionListViewModel}.
 */
public final class TransactionListViewModel_MembersInjector implements MembersInjector {
  private Provider<DetailsViewModel> repositoryProvider;

  @Override
  public void injectMembers(Object instance) {
    injectInstance((TransactionListViewModel) instance);
  }

  public void injectInstance(TransactionListViewModel instance) {
    throw null;
  }

  public static void injectRepository(
      TransactionListViewModel instance, DetailsViewModel repository) {
    instance.transactionRepository = repository;
  }
}
