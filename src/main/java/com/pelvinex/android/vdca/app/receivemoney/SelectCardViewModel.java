/*
 * Runs a card-picking screen. setupScreen stores the preselected card and its mode, builds
 * SelectableCard wrappers from cardRepository, and sets whether the unlink layout is shown.
 * selectCard keeps one card marked, onLinkCardClicked logs the tap and publishes the marked card's
 * pan GUID, and startLinking sends the preselected card's pan GUID to deleteInstrument and turns
 * the first result it gets into progress, success or error updates. Observers read all state
 * through the LiveData getters.
 */
package com.pelvinex.android.vdca.app.receivemoney;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.vdca.app.card.CardInfo;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.instruments.PaymentInstrumentViewModel;
import com.pelvinex.android.vdca.app.fg.CardSelectMode;
import com.pelvinex.android.vdca.app.fg.DialogState;
import com.pelvinex.android.vdca.app.fg.SelectableCard;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.base.GsmErrorViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.app.vbaagent.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SelectCardViewModel extends GsmErrorViewModel {
  private ResourceHelper resourceProvider;

  @Inject
  public PaymentInstrumentViewModel cardRepository;

  private MutableLiveData<List<SelectableCard>> cards = new MutableLiveData<>();
  private MutableLiveData<String> selectedCardId = new MutableLiveData<>();
  private MutableLiveData<DialogState> progressState = new MutableLiveData<>();
  private MutableLiveData<Boolean> dismissFlag = new MutableLiveData<>();
  private MediatorLiveData<Boolean> linkSuccess = new MediatorLiveData<>();

  /**
   * This holds an empty placeholder until startLinking replaces it. onLinkResult removes whichever
   * source this field holds at that moment.
   */
  private LiveData<Resource<Void>> linkResult = new MediatorLiveData<>();

  /**
   * The card passed to setupScreen. It marks the card that starts selected and also supplies the
   * pan GUID used by startLinking.
   */
  private CardInfo selectedCardInfo;
  private CardSelectMode selectMode;

  @Inject
  public SelectCardViewModel(ResourceHelper resourceProvider) {
    this.resourceProvider = resourceProvider;
  }

  public void setupScreen(CardInfo cardInfo, String cardSelectMode) {
    selectedCardInfo = cardInfo;
    // valueOf throws IllegalArgumentException if the text is not a constant name, and
    // NullPointerException if it is null.
    selectMode = CardSelectMode.valueOf(cardSelectMode);
    // selectedCardInfo must be set before this call, because isSelectedCard compares each
    // instrument with it.
    loadCards();
    updateUnlinkLayout();
  }

  public void loadCards() {
    List<SelectableCard> cardList = new ArrayList<>();
    // The loop walks a copy, not the repository's own list. The copy constructor throws if
    // getInstruments returns null.
    List<PaymentInstrument> instruments = new ArrayList<>(cardRepository.getInstruments());
    for (PaymentInstrument pi : instruments) {
      // For example, if selectedCardInfo has GUID g2 and the instruments are g1, g2 and g3, only
      // the second wrapper starts selected. With no card passed in, none do.
      cardList.add(new SelectableCard(pi, isSelectedCard(pi.getPanGuid())));
    }
    cards.setValue(cardList);
  }

  public void selectCard(SelectableCard selectedCard) {
    // Both the app-wide flag and the instrument itself must allow RECEIVE_PAYMENT. If either does
    // not, the list stays as it is and an error string is posted.
    if (FeatureUtils.isFeatureEnabled(ApplicationFeature.RECEIVE_PAYMENT)
        && selectedCard.getInstrument().hasFeature(ApplicationFeature.RECEIVE_PAYMENT)) {
      if (cards != null && cards.getValue() != null) {
        List<SelectableCard> cardList = cards.getValue();
        for (SelectableCard card : cardList) {
          // This compares object identity, so the argument must be an element of the current list.
          // Otherwise every card ends up unselected.
          if (selectedCard == card) {
            card.setSelected(true);
          } else {
            card.setSelected(false);
          }
        }
        // The same list instance is set again so that observers are told about the flags that were
        // changed in place.
        cards.setValue(cardList);
      }
    } else {
      gsmErrorLiveData.setValue(resourceProvider.getString(R.string.receive_money_select_card_error));
    }
  }

  public void onLinkCardClicked() {
    AnalyticsEvent2 event2 = new AnalyticsEvent2.Builder()
        .setButtonLabel(ActionType.SAVE)
        .setScreenName(ScreenName.SELECT_CARD)
        .setFlowName(FlowName.RECEIVE_MONEY_SETUP)
        .build();
    // The tap is logged before the list is checked, so it is recorded even when no card is
    // selected.
    SessionHolder.register(new ButtonTapEvent(event2));
    if (cards != null && cards.getValue() != null) {
      List<SelectableCard> cardList = cards.getValue();
      SelectableCard selectedCard = null;
      // The loop stops at the first selected card, so only that card's pan GUID is published.
      for (SelectableCard card : cardList) {
        if (card.isSelected()) {
          selectedCard = card;
          break;
        }
      }
      if (selectedCard != null) {
        selectedCardId.setValue(selectedCard.getInstrument().getPanGuid());
      } else {
        gsmErrorLiveData.setValue(resourceProvider.getString(R.string.receive_money_link_card_error));
      }
    }
  }

  public void startLinking() {
    // The dialog is shown first and stays up until onLinkResult hides it.
    progressState.setValue(DialogState.SHOW_PROGRESS_DIALOG);
    // setupScreen must have run with a non-null card first, or getPanGuid throws here.
    linkResult = cardRepository.deleteInstrument(selectedCardInfo.getPanGuid());
    // A MediatorLiveData listens to its sources only while it has an active observer, so the
    // result is handled only while getLinkSuccess is being observed.
    linkSuccess.addSource(linkResult, this::onLinkResult);
  }

  private void onLinkResult(Resource<Void> resource) {
    // Only the first emitted result is handled
    linkSuccess.removeSource(linkResult);
    progressState.setValue(DialogState.HIDE_PROGRESS_DIALOG);
    // A status other than SUCCESS or ERROR still removes the source and hides the dialog, but
    // posts nothing else.
    if (resource.status == Resource.Status.SUCCESS && resource.data == null) {
      linkSuccess.setValue(true);
    } else if (resource.status == Resource.Status.ERROR) {
      // The error is passed to the handler inherited from GsmErrorViewModel.
      handleErrorInResponse(resource.error);
    }
  }

  private boolean isSelectedCard(String panId) {
    // This returns false when no card was passed in or the card has no pan GUID. A null panId
    // never matches.
    return selectedCardInfo != null &&
        selectedCardInfo.getPanGuid() != null &&
        selectedCardInfo.getPanGuid().equals(panId);
  }

  public void updateUnlinkLayout() {
    // Only PRESENT shows the unlink layout, and every other mode hides it. This shares
    // progressState with the progress dialog states.
    if (selectMode == CardSelectMode.PRESENT) {
      progressState.setValue(DialogState.UNLINK_CARD_LAYOUT_VISIBLE);
    } else {
      progressState.setValue(DialogState.UNLINK_CARD_LAYOUT_NOT_VISIBLE);
    }
  }

  public void markDismissed() {
    // Nothing here sets this flag back to false.
    dismissFlag.setValue(true);
  }

  public MutableLiveData<List<SelectableCard>> getCards() {
    return cards;
  }

  public MutableLiveData<String> getSelectedCardId() {
    return selectedCardId;
  }

  public MutableLiveData<DialogState> getProgressState() {
    return progressState;
  }

  public MediatorLiveData<Boolean> getLinkSuccess() {
    return linkSuccess;
  }

  public MutableLiveData<Boolean> getDismissFlag() {
    return dismissFlag;
  }
}
