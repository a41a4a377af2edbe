// Stands in for com.pelvinex.mvisa.sdk.activities.BasePayFriendActivity of the maker's QR payment SDK,
// which no registry serves: the amount screen of a payment to a person (MVisaSDK.payFriend). It takes the
// amount the user enters (onAmountEntered, or the Intent extra EXTRA_AMOUNT) and hands it to the app's
// callback with this screen, which the app closes.
package com.pelvinex.mvisa.sdk.activities;

import android.app.Activity;
import android.os.Bundle;

import com.pelvinex.mvisa.sdk.MVisaSDKImpl;
import com.pelvinex.mvisa.sdk.callback.ResponseCallback;
import com.pelvinex.mvisa.sdk.models.facade.MVisaErrorObject;
import com.pelvinex.mvisa.sdk.models.facade.PayFriendResponse;

public class BasePayFriendActivity extends Activity {
    public static final String EXTRA_AMOUNT = "com.pelvinex.mvisa.extra.AMOUNT";

    private ResponseCallback<PayFriendResponse, MVisaErrorObject, BasePayFriendActivity> callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = MVisaSDKImpl.takePendingFriend();
        if (callback == null) {
            finish();
            return;
        }
        String amount = getIntent().getStringExtra(EXTRA_AMOUNT);
        if (amount != null) {
            onAmountEntered(amount);
        }
    }

    /** The amount that the user entered. */
    public void onAmountEntered(String amount) {
        PayFriendResponse response = new PayFriendResponse();
        response.setTransactionAmount(amount);
        callback.onSuccess(this, response);
    }
}
