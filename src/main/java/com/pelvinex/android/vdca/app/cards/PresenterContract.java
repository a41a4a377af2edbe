/*
 * Declares the card operations a presenter delegates to: screen-based updates, selection, adding
 * and removing cards, instrument lookup by id, and asynchronous loads whose results return through
 * Callback2 or CardCallback. startIssuance takes the Activity, stores and navigator for an
 * issuance flow and reports the outcome through PresenterListener, while showScreen reports the
 * Activity class to open through Callback2.
 */
package com.pelvinex.android.vdca.app.cards;

import android.app.Activity;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.pin2.PinSettings;
import com.pelvinex.android.vdca.app.cache.PaymentInstrumentStore;
import com.pelvinex.android.vdca.app.cache.SessionStore;
import com.pelvinex.android.vdca.app.cardpresenter.DigitalCardPresenter.CardCallback;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

public interface PresenterContract {

    void updateCard(ScreenName screenName);

    void showCardDetails(ScreenName screenName);

    PaymentInstrument findPaymentInstrument(String instrumentId);

    void selectCard(ScreenName screenName);

    void loadCards(String cardId, Callback2<PinSettings> callback);

    void loadCardData(String digitalCardId, CardCallback callback);

    void addCard(ScreenName screenName);

    void removeCard(ScreenName screenName);

    void removeCardById(String cardId);

    void startIssuance(Activity context, String digitalCardId, DigitalIssuanceNavigator digitalIssuanceNavigator, SessionStore sessionStore, PaymentInstrumentStore paymentInstrumentStore, ScreenName screenName, PresenterListener presenterListener);

    void showScreen(Activity context, PaymentInstrumentStore paymentInstrumentStore, Callback2<Class<? extends Activity>> listener);
}
