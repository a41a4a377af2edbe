/*
 * Declares the contract for a card view model that drives a screen through LiveData values for
 * button state, message, loading and remaining count, plus a one-shot success event. Callers start
 * flows by passing an Activity with the stores and navigator they need, and receive callbacks
 * through registered CardActions listeners and an optional StateListener. Only the interface is
 * declared here, so the required call order and how listeners are stored are defined by the
 * implementing class.
 */
package com.pelvinex.android.vdca.app.cardpresenter;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.SingleLiveEvent;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.cache.PaymentInstrumentStore;
import com.pelvinex.android.vdca.app.cache.SessionStore;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

public interface CardViewModel {
    void handleCard(ScreenName screenName);
    void startFlow(Activity context, PaymentInstrumentStore paymentInstrumentStore, DigitalIssuanceNavigator digitalIssuanceNavigator, SessionStore sessionStore, Observer2 observer);
    void reset();
    void launchScreen(Activity context, PaymentInstrumentStore paymentInstrumentStore, CardActions actions);
    boolean isProcessing();
    MutableLiveData<Boolean> getButtonEnabled();
    MutableLiveData<String> getMessage();
    void handleMessage(String message);
    SingleLiveEvent<Boolean> getSuccessEvent();
    MutableLiveData<Integer> getRemainingCount();
    PaymentInstrument getPaymentInstrument();
    void setPaymentInstrument(PaymentInstrument paymentInstrument);
    MutableLiveData<Boolean> getLoading();
    void addListener(CardActions listener);
    void removeListener(CardActions listener);
    void refresh();
    void setStateListener(StateListener stateListener);
    void attachListener(CardActions cardActions);
    void detachListener(CardActions actions);
    void clearListener(CardActions actions);
}
