// Stands in for com.pelvinex.mvisa.sdk.MVisaSDKImpl of the maker's QR payment SDK, which no registry
// serves. payMerchant checks the request (cards given, default card among them, a three-digit currency),
// keeps it with its callbacks as the pending payment and opens BasePayMerchantActivity, the scanning
// screen, which takes the pending payment and carries the flow on. payFriend keeps the app's callback and opens
// BasePayFriendActivity, the amount screen of a payment to the person that the app found.
package com.pelvinex.mvisa.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvinex.mvisa.sdk.activities.BasePayFriendActivity;
import com.pelvinex.mvisa.sdk.activities.BasePayMerchantActivity;
import com.pelvinex.mvisa.sdk.callback.PayMerchantAliasValidationHandler;
import com.pelvinex.mvisa.sdk.callback.ResponseCallback;
import com.pelvinex.mvisa.sdk.exceptions.InputInvalidException;
import com.pelvinex.mvisa.sdk.models.facade.MVisaConfig;
import com.pelvinex.mvisa.sdk.models.facade.MVisaErrorObject;
import com.pelvinex.mvisa.sdk.models.facade.PayFriendResponse;
import com.pelvinex.mvisa.sdk.models.facade.PayMerchantRequest;
import com.pelvinex.mvisa.sdk.models.facade.PayMerchantResponse;

public final class MVisaSDKImpl implements MVisaSDK {
    private static MVisaSDKImpl instance;

    private final Context context;
    private MVisaConfig config;
    private PendingPayment pending;
    private ResponseCallback<PayFriendResponse, MVisaErrorObject, BasePayFriendActivity> pendingFriend;

    private MVisaSDKImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MVisaSDK getInstance(Context context) {
        if (instance == null) {
            instance = new MVisaSDKImpl(context);
        }
        return instance;
    }

    /** Hands the pending payment to the scanning screen (once). */
    public static synchronized PendingPayment takePendingPayment() {
        if (instance == null) {
            return null;
        }
        PendingPayment payment = instance.pending;
        instance.pending = null;
        return payment;
    }

    /** Hands the app's callback of a payment to a person to the amount screen (once). */
    public static synchronized ResponseCallback<PayFriendResponse, MVisaErrorObject, BasePayFriendActivity> takePendingFriend() {
        if (instance == null) {
            return null;
        }
        ResponseCallback<PayFriendResponse, MVisaErrorObject, BasePayFriendActivity> callback = instance.pendingFriend;
        instance.pendingFriend = null;
        return callback;
    }

    @Override
    public synchronized void setConfiguration(MVisaConfig config) {
        this.config = config;
    }

    @Override
    public void payMerchant(PayMerchantRequest request,
                            ResponseCallback<PayMerchantResponse, MVisaErrorObject, BasePayMerchantActivity> callback,
                            PayMerchantAliasValidationHandler aliasValidationHandler) throws InputInvalidException {
        if (request == null || callback == null) {
            throw new InputInvalidException("A request and a callback are needed");
        }
        if (request.getCardDetails().isEmpty()) {
            throw new InputInvalidException("No card to pay with");
        }
        if (request.getDefaultCardIndex() < 0 || request.getDefaultCardIndex() >= request.getCardDetails().size()) {
            throw new InputInvalidException("The default card index is out of range");
        }
        if (request.getCurrencyCode() == null || !request.getCurrencyCode().matches("\\d{3}")) {
            throw new InputInvalidException("The currency must be a three-digit code");
        }
        synchronized (MVisaSDKImpl.class) {
            pending = new PendingPayment(request, callback, aliasValidationHandler, config);
        }
        Intent intent = new Intent(context, BasePayMerchantActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void payFriend(ResponseCallback<PayFriendResponse, MVisaErrorObject, BasePayFriendActivity> callback) {
        synchronized (MVisaSDKImpl.class) {
            pendingFriend = callback;
        }
        Intent intent = new Intent(context, BasePayFriendActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A payment waiting for its scan: the request, the app's callbacks and the screens' colours. */
    public static final class PendingPayment {
        public final PayMerchantRequest request;
        public final ResponseCallback<PayMerchantResponse, MVisaErrorObject, BasePayMerchantActivity> callback;
        public final PayMerchantAliasValidationHandler aliasValidationHandler;
        public final MVisaConfig config;

        PendingPayment(PayMerchantRequest request,
                       ResponseCallback<PayMerchantResponse, MVisaErrorObject, BasePayMerchantActivity> callback,
                       PayMerchantAliasValidationHandler aliasValidationHandler, MVisaConfig config) {
            this.request = request;
            this.callback = callback;
            this.aliasValidationHandler = aliasValidationHandler;
            this.config = config;
        }
    }
}
