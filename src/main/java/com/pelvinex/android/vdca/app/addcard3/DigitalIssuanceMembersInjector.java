/*
 * Dagger members injector for the addcard3 AddCardViewModel. injectMembers casts the object and
 * hands it to injectFields, and each static setter writes one field on an instance. The field
 * names differ from the setter names: setProvisionViewModel fills addCardRouter,
 * setAddCardNavigator fills navigationHandler, setProvisioningRepository fills paymentInteractor
 * and setAddCardViewModel fills cardDataHandler.
 */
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
    // The cast throws ClassCastException for any object other than the addcard3 AddCardViewModel.
    injectFields((com.pelvinex.android.vdca.app.addcard3.AddCardViewModel) instance);
  }

  public void injectFields(com.pelvinex.android.vdca.app.addcard3.AddCardViewModel instance) {
    throw null;
  }

  public static void setProvisionViewModel(com.pelvinex.android.vdca.app.addcard3.AddCardViewModel instance,
      ProvisionViewModel provisionViewModel) {
    ((com.pelvinex.android.vdca.app.addcard3.AddCardViewModel)instance).addCardRouter = provisionViewModel;
  }

  public static void setAddCardNavigator(com.pelvinex.android.vdca.app.addcard3.AddCardViewModel instance,
      PaymentInstrumentViewModel addCardNavigator) {
    ((com.pelvinex.android.vdca.app.addcard3.AddCardViewModel)instance).navigationHandler = addCardNavigator;
  }

  public static void setProvisioningRepository(com.pelvinex.android.vdca.app.addcard3.AddCardViewModel instance,
      CryptoSupport provisioningRepository) {
    ((com.pelvinex.android.vdca.app.addcard3.AddCardViewModel)instance).paymentInteractor = provisioningRepository;
  }

  /**
   * The parameter is the imported paymentinstrument AddCardViewModel, a different class from the
   * instance type that shares its simple name.
   */
  public static void setAddCardViewModel(com.pelvinex.android.vdca.app.addcard3.AddCardViewModel instance,
      AddCardViewModel addCardViewModel) {
    ((com.pelvinex.android.vdca.app.addcard3.AddCardViewModel)instance).cardDataHandler = addCardViewModel;
  }
}
