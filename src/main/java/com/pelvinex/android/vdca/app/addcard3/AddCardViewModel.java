package com.pelvinex.android.vdca.app.addcard3;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.JsonElement;
import com.pelvinex.android.common.rest.model.addcard.AddCardRequest;
import com.pelvinex.android.common.rest.model.addcard.CardArtInfo;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.CredentialValidator;
import com.pelvinex.android.common.utils.SingleLiveEvent;
import com.pelvinex.android.vdca.app.addcard4.AddCardField;
import com.pelvinex.android.vdca.app.addcard4.StepUpState;
import com.pelvinex.android.vdca.app.addcard4.ValueHolder;
import com.pelvinex.android.vdca.app.crypto2.CryptoSupport;
import com.pelvinex.android.vdca.app.no.CardField;
import com.pelvinex.android.vdca.app.paymentinstrument.PaymentInstrumentViewModel;
import com.pelvinex.android.vdca.app.paymentinstrument.ProvisionViewModel;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.validation.NicknameValidator;
import com.pelvinex.android.vdca.app.validation.ValidationRule;
import com.pelvinex.android.vdca.app.validation.ValidationType2;
import com.pelvinex.android.vdca.app.validation.Validator;
import com.pelvinex.android.vdca.base.GsmErrorViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.app.vbaagent.R;

import java.util.List;

/**
 * The add-card and edit-card screens' view model (AddCardActivity, its add and edit fragments,
 * ReviewCardDetailActivity, AfterAddCardActivity). It checks the form's fields, adds or updates the card
 * through the card data repository and tells the screens what to show as ValueHolder events
 * (the event's source names the action, CardActionHandler routes it).
 */
public class AddCardViewModel extends GsmErrorViewModel {

    // Set by DigitalIssuanceMembersInjector after the factory built the view model.
    ProvisionViewModel addCardRouter;
    PaymentInstrumentViewModel navigationHandler;
    CryptoSupport paymentInteractor;
    com.pelvinex.android.vdca.app.paymentinstrument.AddCardViewModel cardDataHandler;

    private final ResourceHelper resources;

    /** Screen-level actions: title, back press, success screens, logout prompt. */
    private final SingleLiveEvent<ValueHolder> dialogEvents = new SingleLiveEvent<>();
    /** Which field the form has to submit next. */
    private final SingleLiveEvent<ValueHolder> eventStream = new SingleLiveEvent<>();
    /** A field's failed check (the failing Validator). */
    private final SingleLiveEvent<ValueHolder> viewState = new SingleLiveEvent<>();
    /** A field that passed its checks (its error is cleared). */
    private final SingleLiveEvent<ValueHolder> fieldEvents = new SingleLiveEvent<>();
    /** Results of the card requests: card added, needs verification, updated, card list loaded. */
    private final SingleLiveEvent<ValueHolder> mediator = new SingleLiveEvent<>();
    private final MutableLiveData<Boolean> titleLiveData = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> hidePrimaryAddress = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> cardAdded = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> errorMessage = new SingleLiveEvent<>();
    private final MutableLiveData<String> subtitle = new MutableLiveData<>();

    private boolean achSourceSelected;
    private boolean relogRequired;
    private PaymentInstrument enteredInstrument;
    private PaymentInstrument selectedInstrument;
    private String nickname;
    /** An action that waits until the screen is shown again (after a verification screen). */
    private ValueHolder pendingAction;

    public AddCardViewModel(ResourceHelper resources) {
        this.resources = resources;
    }

    public LiveData<ValueHolder> getDialogEvents() {
        return dialogEvents;
    }

    public LiveData<ValueHolder> getEventStream() {
        return eventStream;
    }

    public LiveData<ValueHolder> getViewStateLiveData() {
        return viewState;
    }

    public LiveData<ValueHolder> getLiveData() {
        return fieldEvents;
    }

    public LiveData<ValueHolder> getMediatorLiveData() {
        return mediator;
    }

    public LiveData<Boolean> getTitleLiveData() {
        return titleLiveData;
    }

    public LiveData<Boolean> getHidePrimaryAddressEvent() {
        return hidePrimaryAddress;
    }

    /** Fires once a card was added: the screen starts the token service for it. */
    public LiveData<Boolean> getPrimaryButtonLoading() {
        return cardAdded;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<String> getSubtitleLiveData() {
        return subtitle;
    }

    /** The flow's options from the starting intent: a bank-account source was chosen, a new sign-in is needed. */
    public void setFlowFlags(boolean achSourceSelected, boolean relogRequired) {
        this.achSourceSelected = achSourceSelected;
        this.relogRequired = relogRequired;
    }

    /** Without a way back (a new sign-in follows), the title has no back button. */
    public void updateTitle() {
        dialogEvents.setValue(new ValueHolder(relogRequired ? AddCardField.TITLE_WITH_NO_BACK_BUTTON
                : AddCardField.TITLE_WITH_BACK_BUTTON, null));
    }

    /** Sent when the screen is shown again: runs the action that waited for it. */
    public void onContinue(boolean review) {
        ValueHolder action = pendingAction;
        pendingAction = null;
        if (action != null) {
            (review ? mediator : dialogEvents).setValue(action);
        }
    }

    /** The card was added: receive money with it when that flow started the screen, else the success screen. */
    public void onDoneClicked(String panGuid, String provisionedTokenId) {
        if (achSourceSelected) {
            dialogEvents.setValue(new ValueHolder(AddCardField.RECEIVE_MONEY_FLOW, panGuid));
        } else if (!TextUtils.isEmpty(provisionedTokenId)) {
            dialogEvents.setValue(new ValueHolder(AddCardField.SUCCESS_SCREEN_DI, provisionedTokenId));
        } else {
            dialogEvents.setValue(new ValueHolder(AddCardField.SUCCESS_SCREEN, panGuid));
        }
    }

    /** A verification screen came back: once it succeeded the flow returns home with its result. */
    public void handleActivityResult(Intent data, int requestCode, int resultCode, String panGuid) {
        if (resultCode == Activity.RESULT_OK) {
            pendingAction = new ValueHolder(AddCardField.RETURN_HOME_AFTER_VERIFICATION, data);
        }
    }

    public void onBackPressed() {
        dialogEvents.setValue(new ValueHolder(relogRequired ? AddCardField.PROMPT_LOGOUT : AddCardField.BACK_PRESS, null));
    }

    /** The error dialog's button: leaves the screen. */
    public void onDialogActionClicked() {
        onBackPressed();
    }

    public PaymentInstrument findInstrument(String instrumentId) {
        return cardDataHandler.findCard(instrumentId);
    }

    public String getCountryCode() {
        return cardDataHandler.getRegion();
    }

    /** Checks a field's text with its checks: a failing check is shown on the field, else its error is cleared. */
    public void dispatch(CardField field, String value, List<ValidationType2> validations, ValidationRule rule) {
        Validator failed = firstFailing(value, validations, rule);
        if (failed != null) {
            viewState.setValue(new ValueHolder(toEventField(field), failed));
        } else {
            fieldEvents.setValue(new ValueHolder(toEventField(field), value));
        }
    }

    /** The form field as the add-card flow's events name it (the card number and state code under their short names). */
    private static AddCardField toEventField(CardField field) {
        switch (field) {
            case CREDIT_CARD:
                return AddCardField.CARD_NUMBER;
            case STATE_CODE:
                return AddCardField.STATE;
            default:
                return AddCardField.valueOf(field.name());
        }
    }

    /** The nickname the user typed (null for none); kept for the card request. */
    public void dispatch(String nickname, String instrumentId) {
        this.nickname = TextUtils.isEmpty(nickname) ? null : nickname;
        if (instrumentId != null && this.nickname != null) {
            cardDataHandler.saveCardMetadata(instrumentId, this.nickname);
        }
    }

    /** The "use my primary address" check box; unchecked, the address fields go back to their first values. */
    public void dispatch(boolean usePrimaryAddress) {
        if (!usePrimaryAddress) {
            dialogEvents.setValue(new ValueHolder(AddCardField.CLEAR_ADDRESS, null));
        }
    }

    public void highlightLabels() {
        dialogEvents.setValue(new ValueHolder(AddCardField.SET_LABEL_TEXT_COLOR, null));
    }

    /** The card the screen was opened for (null for a new card). */
    public void onPaymentInstrumentChanged(PaymentInstrument instrument) {
        selectedInstrument = instrument;
        if (instrument == null) {
            hidePrimaryAddress.setValue(!cardDataHandler.hasCards());
        } else {
            dialogEvents.setValue(new ValueHolder(AddCardField.SHOW_DO_NOT_ADD_THIS_CARD, instrument));
        }
    }

    /** A card being verified: its nickname goes back into the form. */
    public void onInstrumentUpdated(PaymentInstrument instrument) {
        if (instrument != null && !TextUtils.isEmpty(instrument.getNickname())) {
            dialogEvents.setValue(new ValueHolder(AddCardField.POPULATE_NICK_NAME, instrument.getNickname()));
        }
    }

    /** Checks the nickname; a valid one is kept for the card (and saved for [instrumentId] when given). */
    public void saveCardNickname(CardField field, String value, List<ValidationType2> validations,
                                 ValidationRule rule, String instrumentId) {
        dispatch(field, value, validations, rule);
        if (firstFailing(value, validations, rule) == null) {
            dispatch(value, instrumentId);
        }
    }

    /** Shows the details the user entered before leaving the form. */
    public void populateUserEnteredDetails() {
        if (enteredInstrument != null) {
            dialogEvents.setValue(new ValueHolder(AddCardField.POPULATE_USER_ENTERED_CARD_DETAILS, enteredInstrument));
        }
    }

    /** Sends the add-card request; a card that still needs a one-time code goes to verification first. */
    public void addCard(AddCardRequest request, PaymentInstrument instrument) {
        enteredInstrument = instrument;
        showPrimaryButtonLoadingLiveData.setValue(true);
        LiveData<Resource<CardArtInfo>> result = cardDataHandler.addCard(request);
        result.observeForever(new Observer<Resource<CardArtInfo>>() {
            @Override
            public void onChanged(Resource<CardArtInfo> response) {
                if (response == null) {
                    return;
                }
                result.removeObserver(this);
                showPrimaryButtonLoadingLiveData.setValue(false);
                if (response.status == Resource.Status.SUCCESS) {
                    StepUpState state = new StepUpState();
                    state.setPaymentInstrument(instrument != null ? instrument : request.getPaymentInstrument());
                    cardAdded.setValue(true);
                    mediator.setValue(new ValueHolder(AddCardField.CARD_ADDED_SUCCESS, state));
                } else {
                    handleErrorInResponse(response.error);
                }
            }
        });
    }

    /** "Do not add this card": back to the main menu with the card that was offered. */
    public void onDoNotAddCard(PaymentInstrument instrument) {
        mediator.setValue(new ValueHolder(AddCardField.DO_NOT_ADD_THIS_CARD_CLICK,
                instrument == null ? null : instrument.getCardId()));
    }

    public void updateTitleFromCard() {
        if (selectedInstrument != null) {
            subtitle.setValue(selectedInstrument.getNickname());
        }
    }

    public void showError(String message) {
        errorMessage.setValue(message);
    }

    /** The card the edit screen shows: its details and art, and its nickname checked. */
    public void onCardSelected(String instrumentId) {
        selectedInstrument = findInstrument(instrumentId);
        if (selectedInstrument != null) {
            dialogEvents.setValue(new ValueHolder(AddCardField.POPULATE_EDIT_CARD_PI_INFO, selectedInstrument));
            dialogEvents.setValue(new ValueHolder(AddCardField.INIT_CARD_ART, selectedInstrument));
            isNicknameFree(selectedInstrument.getNickname(), instrumentId);
        }
    }

    /** Saves the edited card (its nickname) at the server; the screen hears of it once the server has it. */
    public void saveCardChanges(String instrumentId, PaymentInstrument instrument) {
        if (instrument == null) {
            errorMessage.setValue(resources.getString(R.string.technical_error_message));
            return;
        }
        if (!isNicknameFree(instrument.getNickname(), instrumentId)) {
            return;
        }
        LiveData<Resource<JsonElement>> result = addCardRouter.requestProvisioning(instrumentId, instrument);
        result.observeForever(new Observer<Resource<JsonElement>>() {
            @Override
            public void onChanged(Resource<JsonElement> response) {
                if (response == null) {
                    return;
                }
                result.removeObserver(this);
                if (response.status == Resource.Status.SUCCESS) {
                    if (nickname != null) {
                        cardDataHandler.saveCardMetadata(instrumentId, nickname);
                    }
                    mediator.setValue(new ValueHolder(AddCardField.UPDATE_CARD_SUCCESS, instrument));
                } else {
                    handleErrorInResponse(response.error);
                }
            }
        });
    }

    /** The edit screen's nickname field: checked and kept like the add screen's. */
    public void onFieldResult(CardField field, String value, List<ValidationType2> validations,
                              ValidationRule rule, String instrumentId) {
        saveCardNickname(field, value, validations, rule, instrumentId);
    }

    /**
     * The edit screen's nickname check: only another card's nickname is refused, on the field (checkTwoStrings leaves
     * out the card being edited); a free one clears the field's error.
     */
    private boolean isNicknameFree(String nickname, String instrumentId) {
        boolean free = CredentialValidator.checkTwoStrings(nickname, instrumentId);
        (free ? fieldEvents : viewState).setValue(new ValueHolder(AddCardField.CARD_NICK_NAME_EDIT_CARD,
                free ? nickname : new NicknameValidator()));
        return free;
    }

    /** Loads the card list, then tells the review screen where to go next. */
    public void fetchCardThenNavigate(boolean digitalIssuance, String instrumentId) {
        LiveData<?> cards = navigationHandler.loadPaymentInstruments();
        cards.observeForever(new Observer<Object>() {
            @Override
            public void onChanged(Object response) {
                if (!(response instanceof Resource)) {
                    return;
                }
                cards.removeObserver(this);
                Resource<?> resource = (Resource<?>) response;
                if (resource.status != Resource.Status.SUCCESS) {
                    handleErrorInResponse(resource.error);
                    return;
                }
                mediator.setValue(new ValueHolder(AddCardField.GET_CARD_SUCCESS, instrumentId));
                mediator.setValue(new ValueHolder(digitalIssuance ? AddCardField.DI_SUPPORT : AddCardField.NO_DI, instrumentId));
            }
        });
    }

    private static Validator firstFailing(String value, List<ValidationType2> validations, ValidationRule rule) {
        if (validations == null) {
            return null;
        }
        for (ValidationType2 type : validations) {
            Validator validator = type.getValidator();
            if (!validator.validate(value, rule)) {
                return validator;
            }
        }
        return null;
    }

    /** The card from the form (kept to fill the form again); the edit screen's card when nothing was entered. */
    private PaymentInstrument buildInstrument(PaymentInstrument entered, PaymentInstrument existing, boolean isNew) {
        PaymentInstrument result = entered != null ? entered : existing;
        if (isNew) {
            enteredInstrument = result;
        }
        return result;
    }

    /**
     * Static entry of the screens' indirect calls (the key is first + second): 7 builds the card from the
     * form (instrument, existing card, new card?), 9 shows a card on the edit screen, 11 checks the card
     * number field (field, text, checks, rule).
     */
    @SuppressWarnings("unchecked")
    public static Object dispatch(Object[] args, int first, int second, int hash) {
        AddCardViewModel viewModel = (AddCardViewModel) args[0];
        switch (first + second) {
            case 7:
                return viewModel.buildInstrument((PaymentInstrument) args[1], (PaymentInstrument) args[2], (Boolean) args[3]);
            case 9:
                PaymentInstrument instrument = (PaymentInstrument) args[1];
                if (instrument != null) {
                    viewModel.onCardSelected(instrument.getCardId());
                }
                return null;
            case 11:
                viewModel.dispatch((CardField) args[1], (String) args[2], (List<ValidationType2>) args[3],
                        (ValidationRule) args[4]);
                return null;
            default:
                return null;
        }
    }
}
