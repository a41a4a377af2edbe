// Stands in for com.pelvinex.mvisa.sdk.activities.BasePayMerchantActivity of the maker's QR payment SDK,
// which no registry serves: the scanning screen of a pending payment (coloured as configured, titled with
// the default card). The camera's decoder hands it the scanned text (onCodeScanned, or the Intent extra
// EXTRA_QR_CODE); a code without an amount waits for the amount the user enters (onAmountEntered, or
// EXTRA_AMOUNT). A code in another currency than the card's is refused; a merchant named by an alias is
// resolved by the app's alias handler first. The payment then goes to the app's callback with this
// screen, which the app closes; on a failure the callback is told and the screen closes itself.
package com.pelvinex.mvisa.sdk.activities;

import android.app.Activity;
import android.os.Bundle;

import com.pelvinex.mvisa.sdk.MVisaSDKImpl;
import com.pelvinex.mvisa.sdk.callback.PayMerchantAliasResponseHandler;
import com.pelvinex.mvisa.sdk.exceptions.InputInvalidException;
import com.pelvinex.mvisa.sdk.internal.MerchantQrCode;
import com.pelvinex.mvisa.sdk.models.facade.AliasResponse;
import com.pelvinex.mvisa.sdk.models.facade.CardDetails;
import com.pelvinex.mvisa.sdk.models.facade.MVisaErrorObject;
import com.pelvinex.mvisa.sdk.models.facade.PayMerchantAliasData;
import com.pelvinex.mvisa.sdk.models.facade.PayMerchantResponse;

public class BasePayMerchantActivity extends Activity {
    public static final String EXTRA_QR_CODE = "com.pelvinex.mvisa.extra.QR_CODE";
    public static final String EXTRA_AMOUNT = "com.pelvinex.mvisa.extra.AMOUNT";

    private MVisaSDKImpl.PendingPayment payment;
    private PayMerchantResponse awaitingAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payment = MVisaSDKImpl.takePendingPayment();
        if (payment == null) {
            finish();
            return;
        }
        if (payment.config != null) {
            getWindow().setStatusBarColor(payment.config.getStatusBarColor());
            getWindow().getDecorView().setBackgroundColor(payment.config.getBackgroundColor());
        }
        CardDetails card = payment.request.getCardDetails().get(payment.request.getDefaultCardIndex());
        setTitle((card.getCardNickName() != null ? card.getCardNickName() : "") + " " + card.getCardNumberLastFour());
        String code = getIntent().getStringExtra(EXTRA_QR_CODE);
        if (code != null) {
            onCodeScanned(code);
            String amount = getIntent().getStringExtra(EXTRA_AMOUNT);
            if (amount != null && awaitingAmount != null) {
                onAmountEntered(amount);
            }
        }
    }

    /** The text that the camera's decoder read from a QR code. */
    public void onCodeScanned(String code) {
        if (payment == null) {
            return;
        }
        PayMerchantResponse response;
        try {
            response = MerchantQrCode.parse(code);
        } catch (InputInvalidException e) {
            fail(e.getMessage());
            return;
        }
        String cardCurrency = payment.request.getCurrencyCode();
        if (response.getCurrencyCode() != null && !response.getCurrencyCode().equals(cardCurrency)) {
            fail("The merchant's currency is not the card's currency");
            return;
        }
        if (response.getMVisaMerchantPan() != null) {
            proceed(response);
            return;
        }
        if (response.getMerchantAlias() == null || payment.aliasValidationHandler == null) {
            fail("The QR code names no merchant account that can be paid");
            return;
        }
        payment.aliasValidationHandler.doAliasValidation(new PayMerchantAliasData(response.getMerchantAlias()), this,
                new PayMerchantAliasResponseHandler<AliasResponse>() {
                    @Override
                    public void onSuccess(AliasResponse alias) {
                        if (alias == null || alias.getRecipientPrimaryAccountNumber() == null) {
                            fail("The merchant alias resolved to no account");
                            return;
                        }
                        response.setMVisaMerchantPan(alias.getRecipientPrimaryAccountNumber());
                        if (response.getMerchantName() == null) {
                            response.setMerchantName(alias.getMerchantName());
                        }
                        if (response.getCityName() == null) {
                            response.setCityName(alias.getMerchantCity());
                        }
                        if (response.getCountryCode() == null) {
                            response.setCountryCode(alias.getCountry());
                        }
                        if (response.getMerchantCategoryCode() == null) {
                            response.setMerchantCategoryCode(alias.getMerchantCategoryCode());
                        }
                        if (response.getCurrencyCode() == null) {
                            response.setCurrencyCode(alias.getTransactionCurrencyCode() != null
                                    ? alias.getTransactionCurrencyCode() : cardCurrency);
                        }
                        proceed(response);
                    }

                    @Override
                    public void onFailure(MVisaErrorObject error) {
                        fail(error);
                    }
                });
    }

    /** The amount that the user entered for a code that carries none. */
    public void onAmountEntered(String amount) {
        PayMerchantResponse response = awaitingAmount;
        if (response == null) {
            return;
        }
        try {
            response.setTransactionAmount(MerchantQrCode.withFee(response, amount, null));
        } catch (InputInvalidException e) {
            fail(e.getMessage());
            return;
        }
        awaitingAmount = null;
        proceed(response);
    }

    private void proceed(PayMerchantResponse response) {
        if (response.getCurrencyCode() == null) {
            response.setCurrencyCode(payment.request.getCurrencyCode());
        }
        if (response.getTransactionAmount() == null) {
            awaitingAmount = response;
            return;
        }
        payment.callback.onSuccess(this, response);
    }

    private void fail(String message) {
        fail(new MVisaErrorObject(message));
    }

    private void fail(MVisaErrorObject error) {
        payment.callback.onFailure(this, error);
        finish();
    }
}
