/*
 * Dagger members injector for WebViewModel. Its one static method puts a TransactionViewModel into
 * the view model's repository field after construction.
 */
package com.pelvinex.android.vdca.app.webview;

import com.pelvinex.android.vdca.app.transaction2.TransactionViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountViewModelMembersInjector implements MembersInjector<WebViewModel> {
  private Provider<TransactionViewModel> transactionViewModelProvider;

  @Override
  public void injectMembers(WebViewModel instance) {
    throw null;
  }

  public static void injectTransactionViewModel(WebViewModel instance,
      TransactionViewModel transactionViewModel) {
    // The transaction view model becomes the web view model's repository, replacing any earlier
    // value; no null check is done.
    instance.repository = transactionViewModel;
  }
}
