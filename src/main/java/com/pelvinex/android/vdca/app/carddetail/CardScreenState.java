package com.pelvinex.android.vdca.app.carddetail;

/**
 * What the card-verification screen shows next (CardVerificationViewModel's ui state): a code was sent or
 * verified, or how a back press leaves the screen (ask to sign out, or back to the main screen).
 */
public enum CardScreenState {
    SEND_OTVC_SUCCESS,
    VERIFY_OTVC_SUCCESS,
    PROMPT_LOGOUT,
    GO_BACK_TO_MAIN_SCREEN
}
