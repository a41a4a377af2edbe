/*
 * Routes events from the add and edit card flow to the screen that has to react. Each static
 * method takes a screen and a ValueHolder. It reads the holder's source field to choose an action,
 * and where that action takes an argument it casts the holder's value to the needed type. The
 * fragment methods use instanceof to tell the new card screen (AddCardFragment2) from the edit
 * card screen (CardEditFragment), and they skip actions the current screen lacks;
 * handleActivityAction does the same for its two activities. No state is kept between calls, and
 * any source a switch does not list is ignored.
 */
package com.pelvinex.android.vdca.app.addcard2;

import android.content.Intent;

import com.pelvinex.android.common.rest.model.addcard.CardAddress;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.vdca.addEditCard.view.AddCardActivity;
import com.pelvinex.android.vdca.addEditCard.view.AddCardFragment;
import com.pelvinex.android.vdca.addEditCard.view.AddCardFragment2;
import com.pelvinex.android.vdca.addEditCard.view.CardEditFragment;
import com.pelvinex.android.vdca.app.addcard4.AddCardField;
import com.pelvinex.android.vdca.app.addcard4.StepUpState;
import com.pelvinex.android.vdca.app.addcard4.ValueHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.validation.Validator;
import com.pelvinex.android.vmcp.activities.BaseActivity;
import com.pelvinex.android.vmcp.activities.ReviewCardDetailActivity;
import com.pelvinex.app.vbaagent.R;

public final class CardActionHandler {
    /**
     * Handles display and prefill actions. A source that is listed but has no matching screen does
     * nothing; for example, CVV on the edit screen is a no-op. A null source throws
     * NullPointerException at the switch.
     */
    public static void handleCardAction(AddCardFragment fragment, ValueHolder valueHolder) {

        // Fragment is either the new card or the edit card screen.
        AddCardFragment2 newCardFragment = null;
        CardEditFragment cardEditFragment = null;
        // Precondition: the fragment must be a AddCardFragment2 or a CardEditFragment, since any
        // other type reaches this cast and throws ClassCastException.
        if (fragment instanceof AddCardFragment2) {
            newCardFragment = (AddCardFragment2) fragment;
        } else {
            cardEditFragment = (CardEditFragment) fragment;
        }

        // Each case casts getValue() to the type its screen method takes. The code that sends a
        // source must therefore pair it with a value of that type or with null. A mismatch throws
        // ClassCastException, but only when that case runs and its screen check passes.
        AddCardField addCardField = valueHolder.getSource();
        switch (addCardField) {
            case DISABLE_CARD_NUMBER_FIELD:
                if (cardEditFragment != null) {
                    cardEditFragment.disableSaveButton();
                }
                break;
            case CLEAR_CVV:
                if (cardEditFragment != null) {
                    cardEditFragment.clearSecurityCode();
                }
                break;
            case POPULATE_EDIT_CARD_PI_INFO:
                if (cardEditFragment != null) {
                    cardEditFragment.populateFields((PaymentInstrument) valueHolder.getValue());
                }
                break;
            case CVV:
                if (newCardFragment != null) {
                    newCardFragment.hideCvv();
                }
                break;
            case SHOW_DO_NOT_ADD_THIS_CARD:
                if (newCardFragment != null) {
                    newCardFragment.showDontAddLink();
                }
                break;
            case PRE_FILL_ADDRESS_ADD_CARD:
                if (newCardFragment != null) {
                    newCardFragment.reset();
                }
                break;
            case RECEIVE_MONEY_FLOW:
                if (newCardFragment != null) {
                    newCardFragment.openReceiveMoney((String) valueHolder.getValue());
                }
                break;
            case POPULATE_NICK_NAME:
                if (newCardFragment != null) {
                    newCardFragment.prefillNickname((String) valueHolder.getValue());
                }
                break;
            case SET_LABEL_TEXT_COLOR:
                if (newCardFragment != null) {
                    newCardFragment.highlightLabels();
                }
                break;
            case GET_ADDRESS_FROM_UI:
                // This case and CLEAR_ADDRESS act on whichever screen is passed, because their
                // methods are declared on the shared AddCardFragment type.
                fragment.submitPaymentInstrument((PaymentInstrument) valueHolder.getValue());
                break;
            case CLEAR_ADDRESS:
                fragment.prePopulateFields();
                break;
            case POPULATE_USER_ENTERED_CARD_DETAILS:
                if (newCardFragment != null) {
                    newCardFragment.prefillFields((PaymentInstrument) valueHolder.getValue());
                }
                break;
            case POPULATE_ADDRESS:
                fragment.prefillFields((CardAddress) valueHolder.getValue());
                // The address is filled on both screens before this check. The lock is read from
                // the AppState local store on every POPULATE_ADDRESS, but only the edit screen is
                // ever disabled; the new card screen stays editable.
                if (AppState.getInstance().getLocalStore().isAddressEditLocked() && cardEditFragment != null) {
                    cardEditFragment.disableInputs();
                }
                break;
            case INIT_CARD_ART:
                if (cardEditFragment != null) {
                    cardEditFragment.loadCardArt((PaymentInstrument) valueHolder.getValue());
                }
                break;
            case INIT_PROVISION_ID:
                if (cardEditFragment != null) {
                    cardEditFragment.showDigitalAccountNumber((String) valueHolder.getValue());
                }
                break;
        }
    }

    /**
     * Sources from RECEIVE_MONEY_FLOW through RETURN_HOME_AFTER_VERIFICATION act only on the add
     * card activity. The last three act only on the review card detail activity. Sending a source
     * to the other activity does nothing.
     */
    public static void handleActivityAction(BaseActivity activity, ValueHolder valueHolder) {

        // Activity is either the add card or the review card detail screen.
        AddCardActivity addCardActivity = null;
        ReviewCardDetailActivity reviewCardDetailActivity = null;
        // The else branch casts any activity that is not an AddCardActivity to
        // ReviewCardDetailActivity. Passing any other BaseActivity subtype therefore throws
        // ClassCastException before the switch runs.
        if (activity instanceof AddCardActivity) {
            addCardActivity = (AddCardActivity) activity;
        } else {
            reviewCardDetailActivity = (ReviewCardDetailActivity) activity;
        }

        AddCardField addCardField = valueHolder.getSource();
        switch (addCardField) {
            // handleCardAction also handles RECEIVE_MONEY_FLOW, on the new card fragment. Each
            // method acts only on the screen it is given.
            case RECEIVE_MONEY_FLOW:
                if (addCardActivity != null) {
                    addCardActivity.launchReceiveMoney((String) valueHolder.getValue());
                }
                break;
            case TITLE_WITH_NO_BACK_BUTTON:
                if (addCardActivity != null) {
                    addCardActivity.configureToolBar();
                }
                break;
            case TITLE_WITH_BACK_BUTTON:
                if (addCardActivity != null) {
                    addCardActivity.configureToolBarWithTitle();
                }
                break;
            case SUCCESS_SCREEN_DI:
                if (addCardActivity != null) {
                    addCardActivity.successScreenWithDI();
                }
                break;
            case SUCCESS_SCREEN:
                if (addCardActivity != null) {
                    addCardActivity.successScreen();
                }
                break;
            case LAUNCH_QUICK_ALERTS:
                if (addCardActivity != null) {
                    addCardActivity.launchSetQuickAlertsActivity();
                }
                break;
            case LAUNCH_MAIN_MENU:
                if (addCardActivity != null) {
                    addCardActivity.launchMainMenuActivity();
                }
                break;
            case BACK_PRESS:
                if (addCardActivity != null) {
                    addCardActivity.backPressed();
                }
                break;
            case PROMPT_LOGOUT:
                if (addCardActivity != null) {
                    addCardActivity.promptLogout();
                }
                break;
            case RETURN_HOME_AFTER_VERIFICATION:
                if (addCardActivity != null) {
                    // The value must be an Intent or null, and it is passed on unchanged.
                    addCardActivity.returnBackToHomeAfterVerification((Intent) valueHolder.getValue());
                }
                break;
            case DI_SUPPORT:
                if (reviewCardDetailActivity != null) {
                    reviewCardDetailActivity.launchEnrollmentOptions();
                }
                break;
            case NO_DI:
                if (reviewCardDetailActivity != null) {
                    reviewCardDetailActivity.launchAddCard();
                }
                break;
            case GET_CARD_SUCCESS:
                if (reviewCardDetailActivity != null) {
                    reviewCardDetailActivity.paymentInstrumentsSuccess();
                }
                break;
        }
    }

    /**
     * Handles outcomes of adding or updating a card. The first three sources act on the new card
     * screen and UPDATE_CARD_SUCCESS acts on the edit screen.
     */
    public static void handleCardAddedAction(AddCardFragment fragment, ValueHolder valueHolder) {

        // Fragment is either the new card or the edit card screen.
        AddCardFragment2 newCardFragment = null;
        CardEditFragment cardEditFragment = null;
        // This uses else-if instead of a bare cast. A fragment of any other AddCardFragment
        // subtype leaves both references null, so every case becomes a no-op instead of throwing.
        if (fragment instanceof AddCardFragment2) {
            newCardFragment = (AddCardFragment2) fragment;
        } else if (fragment instanceof CardEditFragment) {
            cardEditFragment = (CardEditFragment) fragment;
        }

        AddCardField addCardField = valueHolder.getSource();
        switch (addCardField) {
            case CARD_ADDED_SUCCESS:
                if (newCardFragment != null) {
                    // For this source the value must be a StepUpState or null.
                    newCardFragment.onCardAdded((StepUpState) valueHolder.getValue());
                }
                break;
            case OTP_VERIFICATION_NEEDED_FOR_CARD:
                if (newCardFragment != null) {
                    newCardFragment.onInstrumentUpdated((PaymentInstrument) valueHolder.getValue());
                }
                break;
            case DO_NOT_ADD_THIS_CARD_CLICK:
                if (newCardFragment != null) {
                    newCardFragment.openMainMenu((String) valueHolder.getValue());
                }
                break;
            case UPDATE_CARD_SUCCESS:
                if (cardEditFragment != null) {
                    cardEditFragment.notifyCardUpdated();
                }
                break;
        }
    }

    /**
     * Runs submit steps. Ordinals 1, 8, 11 and 2 call the shared AddCardFragment method on either
     * screen. Ordinals 9 and 0 run only on the new card screen, and 10 runs only on the edit
     * screen.
     */
    public static void handleFlowAction(AddCardFragment fragment, ValueHolder valueHolder) {

        // Fragment is either the new card or the edit card screen.
        AddCardFragment2 newCardFragment = null;
        CardEditFragment cardEditFragment = null;
        if (fragment instanceof AddCardFragment2) {
            newCardFragment = (AddCardFragment2) fragment;
        } else {
            cardEditFragment = (CardEditFragment) fragment;
        }

        // Switching on the ordinal ties each case to where the AddCardField constants are
        // declared. Inserting or reordering constants changes which branch runs, with no compile
        // error. A null source throws NullPointerException at ordinal().
        AddCardField addCardField = valueHolder.getSource();
        // Cases are the field's ordinal position.
        switch (addCardField.ordinal()) {
            case 1:
                fragment.submitCvv();
                break;
            case 8:
                fragment.submitNickname();
                break;
            case 9:
                if (newCardFragment != null) {
                    newCardFragment.addCard();
                }
                break;
            case 10:
                if (cardEditFragment != null) {
                    cardEditFragment.saveNickname();
                }
                break;
            case 11:
                fragment.submitExpiration();
                break;
            case 2:
                fragment.submitAddress();
                break;
            case 0:
                if (newCardFragment != null) {
                    newCardFragment.submitCard();
                }
                break;
        }
    }

    /**
     * Shows the error for the field picked by the source's ordinal, passing the failed Validator
     * and the resource id of the error view to use. Every case except ordinal 0 works on any
     * screen; ordinal 0 acts only on the new card screen.
     */
    public static void handleValidationAction(AddCardFragment fragment, ValueHolder valueHolder) {

        // Only the new card screen shows the card number error.
        AddCardFragment2 newCardFragment = null;
        if (fragment instanceof AddCardFragment2) {
            newCardFragment = (AddCardFragment2) fragment;
        }

        // The cast to Validator runs before the switch, for every source. Sources whose case
        // ignores the validator (ordinals 8 and 13), and sources that match no case, still need a
        // Validator or null value, or this line throws ClassCastException.
        Validator validator = (Validator) valueHolder.getValue();
        AddCardField addCardField = valueHolder.getSource();
        // Cases are the field's ordinal position.
        switch (addCardField.ordinal()) {
            case 6:
                fragment.showStateValidationError(validator, R.id.id_invalid_statecode_error);
                break;
            case 5:
                fragment.showCityValidationError(validator, R.id.id_invalid_city_error);
                break;
            case 3:
                fragment.showAddressLine1ValidationError(validator, R.id.id_invalid_adline1_error);
                break;
            case 4:
                fragment.showAddressLine2ValidationError(validator, R.id.id_invalid_adline2_error);
                break;
            case 7:
                fragment.showZipValidationError(validator, R.id.id_invalid_zipcode_error);
                break;
            case 1:
                fragment.showCvvValidationError(validator, R.id.id_invalid_cvv_error);
                break;
            case 11:
                fragment.showExpirationValidationError(validator, R.id.id_invalid_expiration_error);
                break;
            case 0:
                if (newCardFragment != null) {
                    newCardFragment.applyValidation(validator, R.id.id_invalid_card_error);
                }
                break;
            // Ordinal 8 shows a nickname error without the validator. Ordinals 9 and 10 below pass
            // the validator together with the nickname error view id.
            case 8:
                fragment.showNicknameError();
                break;
            case 10:
            case 9:
                fragment.showNicknameValidationError(validator, R.id.id_invalid_nickname_error);
                break;
            // Ordinal 13 has no case in handleFieldAction or handleFlowAction.
            case 13:
                fragment.clearFirstError();
                break;
        }
    }

    /**
     * Clears errors using the same ordinals that handleValidationAction uses to show them, so the
     * two switches must stay in step. For example, ordinal 6 is shown by showStateValidationError
     * and cleared by clearStateError. Ordinals 8, 9 and 10 all clear the single nickname error,
     * and 13 has no clearing case.
     */
    public static void handleFieldAction(AddCardFragment fragment, ValueHolder valueHolder) {

        // Only the new card screen has the card input to clear.
        AddCardFragment2 newCardFragment = null;
        if (fragment instanceof AddCardFragment2) {
            newCardFragment = (AddCardFragment2) fragment;
        }

        AddCardField addCardField = valueHolder.getSource();
        // Cases are the field's ordinal position.
        switch (addCardField.ordinal()) {
            case 6:
                fragment.clearStateError();
                break;
            case 5:
                fragment.clearCityError();
                break;
            case 3:
                fragment.clearAddressLine1Error();
                break;
            case 4:
                fragment.clearAddressLine2Error();
                break;
            case 7:
                fragment.clearZipError();
                break;
            case 1:
                fragment.clearCvvError();
                break;
            case 11:
                fragment.clearExpirationError();
                break;

            // On the edit screen ordinal 0 does nothing. This matches handleValidationAction,
            // where only the new card screen shows the card error.
            case 0:
                if (newCardFragment != null) {
                    newCardFragment.clearInput();
                }
                break;
            case 8:
            case 10:
            case 9:
                fragment.clearNicknameError();
                break;
        }
    }
}
