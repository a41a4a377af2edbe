/*
 * Declares what a PIN entry screen exposes to whatever drives it: reading and setting the PIN and
 * its confirmation, keyboard and enabled state, visibility, selection and length limits, and
 * showing titles, hints, errors, messages and a network-unavailable notice. It holds only the
 * contract; each implementor supplies the behaviour.
 */
package com.pelvinex.android.vdca.digitalissuance.pin.view;

public interface PinView {

    boolean isFormValid();

    void clearPin();

    void hideKeyboard();

    void showKeyboard();

    void setTitle(String title);

    void setSubtitle(String subtitle);

    void setHint(int hint);

    void setHint(String hint);

    void setEnabled(boolean enabled);

    void setErrorMessage(String error);

    void setPin(String pin);

    void onSubmit();

    String getSubtitle();

    void setConfirmPin(String confirmPin);

    boolean isReady();

    boolean isLoading();

    String getPin();

    String getConfirmPin();

    void showError(String errorMessage);

    void showMessage(String message);

    void setPinLength(int pinLength);

    void setVisibility(int visibility);

    void setSelection(int start, int end);

    void setPadding(int left, int top);

    void setRange(int min, int max);

    /** Ends the screen with the given activity result. */
    void setHintResource(int resultCode);

    void showNetworkUnavailable(String message);
}
