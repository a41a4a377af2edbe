package com.pelvinex.android.vdca.app.addcard3;

import com.pelvinex.android.vdca.app.crypto2.CryptoSupport;
import com.pelvinex.android.vdca.app.paymentinstrument.AddCardViewModel;
import com.pelvinex.android.vdca.app.paymentinstrument.PaymentInstrumentViewModel;
import com.pelvinex.android.vdca.app.paymentinstrument.ProvisionViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DigitalIssuanceMembersInjector implements MembersInjector {
  private Provider<AddCardViewModel> viewModelProvider;

  @Override
  public void injectMembers(Object instance) {
    injectFields((AddCardPresenter) instance);
  }

  public void injectFields(AddCardPresenter instance) {
    throw null;
  }

  public static void setProvisionViewModel(AddCardPresenter instance,
      ProvisionViewModel provisionViewModel) {
    ((AddCardPresenter)instance).addCardRouter = provisionViewModel;
  }

  public static void setAddCardNavigator(AddCardPresenter instance,
      PaymentInstrumentViewModel addCardNavigator) {
    ((AddCardPresenter)instance).navigationHandler = addCardNavigator;
  }

  public static void setProvisioningRepository(AddCardPresenter instance,
      CryptoSupport provisioningRepository) {
    ((AddCardPresenter)instance).paymentInteractor = provisioningRepository;
  }

  public static void setAddCardViewModel(AddCardPresenter instance,
      AddCardViewModel addCardViewModel) {
    ((AddCardPresenter)instance).cardDataHandler = addCardViewModel;
  }
}
