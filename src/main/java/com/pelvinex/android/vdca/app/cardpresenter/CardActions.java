/*
 * Declares the callbacks a card screen receives: error and success messages (success also carries
 * PinSettings), instrument selection, dismissal, retry, plain messages, and navigation to an
 * Activity class.
 */
package com.pelvinex.android.vdca.app.cardpresenter;

import android.app.Activity;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.vdca.app.pin2.PinSettings;

public interface CardActions {
    void onError(String message);
    void onSuccess(String message, PinSettings pinSettings);
    void onInstrumentSelected(PaymentInstrument instrument);
    void onDismiss();
    void showMessage(String message);
    void onRetry();
    void navigateTo(Class<? extends Activity> activityClass);
}
