package com.pelvinex.android.vdca.app.paymentinstrument;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.common.rest.model.addcard.AddCardRequest;
import com.pelvinex.android.common.rest.model.addcard.CardArtInfo;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.mep.card.PayInStoreProvider;
import com.pelvinex.android.network.services.addCard.AddCardRepository;
import com.pelvinex.android.vdca.app.address.NfcPaymentHelper;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.livedata.LiveDataTransforms;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.base.CardDataManager;
import com.pelvinex.payinstoreservice.interfaces.IPayInStore;

import java.util.Collection;

import javax.inject.Inject;

public final class AddCardViewModel extends CardDataManager {
  private AddCardRepository addCardService;

  @Inject
  public AddCardViewModel(ServiceLocator dependencies, AppIdentity appIdentity) {
    super(dependencies, appIdentity);

    addCardService = dependencies.getAddCardService();
  }

  /**
   * Encrypts the request and passes it to the add card service.
   */
  public LiveData<Resource<CardArtInfo>> addCard(AddCardRequest request) {
    return LiveDataTransforms.doOnChange(addCardService.addCard(encryptObject(request)), this::discardResult);
  }

  public LiveData<Resource<Void>> checkEligibility(String cardId) {
    return addCardService.validateCardPrefix(cardId);
  }

  public void saveCardMetadata(String key, String value) {
    instrumentRepository.putLegacy(key, value);
  }

  public PaymentInstrument getConfig() {
    return instrumentRepository.getDraft();
  }

  public PaymentInstrument getSelectedCard() {
    return instrumentRepository.getDraft();
  }

  public void clearSelection() {
    instrumentRepository.clearDraft();
  }

  public String getSessionId() {
    return provider.getSessionStore().getDfpSessionId();
  }

  public Collection<PaymentInstrument> getCards() {
    return instrumentRepository.getInstruments();
  }

  /**
   * Scans the existing wallet for a card with the given identifier.
   *
   * @param cardId the identifier to look for.
   * @return a card with the matching identifier.  {@code null} is returned when the card is not present.
   */
  public PaymentInstrument findCard(String cardId) {
    for (PaymentInstrument card : getCards()) {
      if (card.getCardId().equals(cardId)) {
        return card;
      }
    }

    return null;
  }

  public String getRegion() {
    return SecureStore.getLegacyValue();
  }

  /**
   * Tells whether a default always on card is present.
   * @return a <b>true</b> value is returned when always on card is present, otherwise <b>false</b>
   */
  public boolean hasDefaultAlwaysOnCard() {
    if(DeviceInfoHelper.isSupported()){
      return !((IPayInStore)PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698, (int)System.currentTimeMillis())).getDefaultAlwaysOnCard().isEmpty();
    }
    return (boolean)NfcPaymentHelper.dispatch(new Object[0], 1917279494, -1917279492, (int)System.currentTimeMillis());
  }

  public String getDefaultCardLabel() {
    return instrumentRepository.findPrimaryInstrument().getCardName();
  }

  /**
   * Switches the flow to the manage card screen when the home page is the current flow.
   */
  public void navigateToManageCard() {
    FlowName current = settings.getAccountType();
    if (FlowName.APP_LAUNCH.equals(current)) {
      settings.setAccountType(FlowName.MANAGE_CARD);
    }
  }

  public boolean hasCards() {
    return !instrumentRepository.getInstruments().isEmpty();
  }

  /**
   * Lookup the instrument's provisioned token.
   *
   * @param instrumentId the id that uniquely identifies the card.
   * @return the provisioned token of the instrument.
   */
  public String resolveProvisionedToken(String instrumentId) {
    if(DeviceInfoHelper.isSupported() && PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698, (int)System.currentTimeMillis()) != null){
      return ((IPayInStore)PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698, (int)System.currentTimeMillis())).getProvisionedToken(instrumentId);
    }
    return instrumentRepository.getLegacy(instrumentId);
  }

  private Void discardResult(Resource<CardArtInfo> ignored) {
    return null;
  }
}
