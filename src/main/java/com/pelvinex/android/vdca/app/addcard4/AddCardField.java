package com.pelvinex.android.vdca.app.addcard4;

/**
 * What a {@link ValueHolder} of the add/edit-card flow is about: first the form fields (CardActionHandler's field,
 * validation and flow handlers switch on their position, so the first fourteen keep this order), then the screen events.
 */
public enum AddCardField {
    CARD_NUMBER,
    CVV,
    ADDRESS,
    ADDRESS_LINE_1,
    ADDRESS_LINE_2,
    CITY,
    STATE,
    ZIP_CODE,
    CARD_NICKNAME,
    CARD_NICK_NAME_ADD_CARD,
    CARD_NICK_NAME_EDIT_CARD,
    EXPIRATION,
    POSTAL_CODE,
    FIRST_ERROR,

    DISABLE_CARD_NUMBER_FIELD,
    CLEAR_CVV,
    POPULATE_EDIT_CARD_PI_INFO,
    SHOW_DO_NOT_ADD_THIS_CARD,
    PRE_FILL_ADDRESS_ADD_CARD,
    RECEIVE_MONEY_FLOW,
    POPULATE_NICK_NAME,
    SET_LABEL_TEXT_COLOR,
    GET_ADDRESS_FROM_UI,
    CLEAR_ADDRESS,
    POPULATE_USER_ENTERED_CARD_DETAILS,
    POPULATE_ADDRESS,
    INIT_CARD_ART,
    INIT_PROVISION_ID,

    TITLE_WITH_NO_BACK_BUTTON,
    TITLE_WITH_BACK_BUTTON,
    SUCCESS_SCREEN_DI,
    SUCCESS_SCREEN,
    LAUNCH_QUICK_ALERTS,
    LAUNCH_MAIN_MENU,
    BACK_PRESS,
    PROMPT_LOGOUT,
    RETURN_HOME_AFTER_VERIFICATION,
    DI_SUPPORT,
    NO_DI,
    GET_CARD_SUCCESS,

    CARD_ADDED_SUCCESS,
    OTP_VERIFICATION_NEEDED_FOR_CARD,
    DO_NOT_ADD_THIS_CARD_CLICK,
    UPDATE_CARD_SUCCESS
}
