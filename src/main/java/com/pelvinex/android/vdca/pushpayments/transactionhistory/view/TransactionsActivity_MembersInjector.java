/*
 * Member injector for TransactionsActivity. injectMembers forwards to injectActivity, and the two
 * static setters write the view model and the resource helper into the activity's package-visible
 * fields. onCreate relies on those fields once its inject call has run.
 */
package com.pelvinex.android.vdca.pushpayments.transactionhistory.view;

import com.pelvinex.android.vdca.app.transactionlist.TransactionListViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransactionsActivity_MembersInjector implements MembersInjector<TransactionsActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  /**
   * Plain field assignment with no null check, so passing null leaves the activity without a view
   * model.
   */
  public static void setViewModel(TransactionsActivity instance, TransactionListViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void setResourceProvider(TransactionsActivity instance,
      ResourceHelper resourceProvider) {
    instance.resourceProvider = resourceProvider;
  }

  @Override
  public void injectMembers(TransactionsActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(TransactionsActivity instance) {
    throw null;
  }
}
