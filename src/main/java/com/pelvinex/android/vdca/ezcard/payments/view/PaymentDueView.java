package com.pelvinex.android.vdca.ezcard.payments.view;

/** The payment-due screen as PaymentDuePresenter drives it (implemented by NewPaymentFragment). */
public interface PaymentDueView {
    void showProgress();

    void hideProgress();

    void showError(String message);

    void hidePayButton();

    void showPayButton();

    void hideMinPaymentDetails();

    void showMinPaymentDetails();

    void showPastDue(String formatPastDueVal, String contentDescription);

    void hidePastDue();

    void showLastPayment();

    void hideLastPayment();

    void hideMinPayment();

    void showMinPayment(String minPaymentVal, String contentDescription);

    void showLastPaymentDetails(String lastPaymentVal, String contentDescription);

    void hideLastPaymentDetails();

    void showDueDetails(String totalDueVal, String dueDate, String freeVcardInfo);

    void showTotalDue(String totalDueValText, String freeVcardInfo);

    void showPaymentInfo();

    void hidePaymentInfo();

    /** The account whose payment is due. */
    String getAccountName();
}
