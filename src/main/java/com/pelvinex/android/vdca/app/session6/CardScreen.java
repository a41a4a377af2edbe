/*
 * Extends ActiveSession with a card screen's view contract. It has loading, error and success
 * display, back, next and close navigation, and bind for a GsmLabel state, followed by
 * argument-free hooks for Google Pay, Samsung Pay and link card flow steps.
 */
package com.pelvinex.android.vdca.app.session6;

import com.pelvinex.android.vdca.app.BaseEvent.GsmLabel;

public interface CardScreen extends ActiveSession {
    void showLoading();
    void hideLoading();
    void showError();
    void showSuccess();
    void onBack();
    void onNext();
    void onClose();
    /**
     * bind is the only method here that takes data. Every other method, the hooks below included,
     * takes no arguments and returns nothing.
     */
    void bind(GsmLabel state);

    // Link card analytics that the screens report through the tracker.
    void onBack2();
    void onGooglePayFlowEvent();
    void onSamsungPayAppUpdate();
    void onSamsungPaySetupIncomplete();
    void onSamsungPayFlowEvent();
    void onOpenGooglePlayStore();
    void onOpenSamsungPayApp();
    void onGooglePayConsentYes();
    void onSamsungPayConsentYes();
    void onGooglePayConsentNo();
    void onSamsungPayConsentNo();
    void onGooglePlayStoreOk();
    void onSamsungPayAppOk();
    void onGooglePlayStoreCancel();
    void onSamsungPayAppCancel();
    void onGooglePayInitiateProvisioning();
    void onSamsungPayInitiateProvisioning();
    void onGooglePayProvisioningStart();
    void onSamsungPayProvisioningStart();
    void onGooglePayOnPhone();
    void onSamsungPayOnPhone();
    void onVerifyWallet();
    void onGooglePayLinkCard();
    void onSamsungPayLinkCard();
    void onAddToGooglePay();
    void onAddToSamsungPay();
    void onGooglePayInfoSharedBoth();
    void onGooglePayInfoSharedPan();
    void onGooglePayInfoSharedToken();
    void onSaveCardInfoOn();
    void onSaveCardInfoOff();
    void onSamsungPayInfoShared();
    void onLinkCardSelected();
    void onLinkCardOnly();
    void onSaveCardInfoToGoogleAccount();
    void onTryAgainScreen();
    void onLinkCardTryAgainState();
}
