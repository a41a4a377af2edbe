/*
 * Callbacks that the screen hosting the send-money fragments implements, so they can report
 * contact taps, validated input, navigation and error-state changes.
 */
package com.pelvinex.android.vdca.pushpayments.sendmoney.view;

import android.net.Uri;

public interface SendMoneyListener {
    void onContactClicked();

    void onInputValidated(String value);

    void onInputValidated(String value, Uri uri, Boolean flag);

    void openUseCardNumberScreen();

    void showErrorState(boolean show);
}
