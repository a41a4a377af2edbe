/*
 * Dagger factory for TransactionListViewModel: get delegates to provideViewModel, while the static
 * createViewModel builds a view model directly from a given ResourceHelper.
 */
package com.pelvinex.android.vdca.app.transactionlist;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger Factory for {@link TransactionListViewModel}.
 */
public final class TransactionListViewModelFactory implements Factory {
  private Provider<ResourceHelper> resourceProviderProvider;

  @Override
  public Object get() {
    return provideViewModel();
  }

  public TransactionListViewModel provideViewModel() {
    throw null;
  }

  public static TransactionListViewModel createViewModel(ResourceHelper resourceProvider) {
    return new TransactionListViewModel(resourceProvider);
  }
}
