package com.pelvinex.android.vdca.app.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails;
import com.pelvinex.android.vdca.app.repository.CardControlViewModel;
import com.pelvinex.android.vdca.app.resource.Resource;

import javax.inject.Inject;

/**
 * This handles the storage and forwarding of transaction control details for
 * a given card, delegating all tasks to the repository layer.
 */

public final class ControlsViewModel extends ViewModel {

  /**
   * Package-private so injectors in this package can assign it. It is null until injection runs,
   * so calling either method before then throws.
   */
  @Inject
  CardControlViewModel repository;

  @Inject
  public ControlsViewModel() {
  }

  /**
   * Stores transaction control details for a card
   * @param cardAlias the alternate identifier of the card
   * @param details The details to store
   * @return The stored details
   */
  public LiveData<Resource<TransactionControlDetails>> updateControls(String cardAlias,
                                                                      TransactionControlDetails details) {
    // The LiveData comes straight from the repository, and this class keeps no copy of details.
    return repository.updateTransactionControls(cardAlias, details);
  }


  /**
   * Fetches the transaction control details for a card.
   * @param cardAlias The alternate identifier for a card
   * @return The transaction control details
   */
  public LiveData<Resource<TransactionControlDetails>> fetchControls(String cardAlias) {
    return repository.fetchTransactionControls(cardAlias);
  }

}
