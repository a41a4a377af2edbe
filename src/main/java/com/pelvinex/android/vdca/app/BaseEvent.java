package com.pelvinex.android.vdca.app;

import com.pelvinex.android.vdca.app.analytics2.DeviceSecurityInfo;

import java.util.Locale;

/**
 * Base of the app's analytics events that name their screen and flow, and the names the analytics events
 * are built from.
 */
public abstract class BaseEvent extends DeviceSecurityInfo {

    protected BaseEvent(ScreenName screenName, FlowName flowName) {
        super(screenName, flowName);
    }

    /** Screens the analytics events name. */
    public enum ScreenName {
        ACCOUNTS, ACCOUNT_CONFIRMATION, ACCOUNT_TRANSACTIONS, ACTIVATE_DEVICE_ADMIN, ADDITIONAL_CARD, ADD_EMAIL,
        ADD_FUNDS, ADD_FUNDS_SUCCESS, ADD_MOBILE, ADD_OR_ACTIVATE_CARD, AGREE_TO_TERMS, ALERTS,
        ALWAYS_ON_SUGGESTION_FIRST, APP_INFO, APP_SWITCH_PROMPT, APP_UPDATE_REQUIRED, CARDLESS_ATM,
        CARDLESS_ATM_ALLOW_ATM_TRANSACTIONS, CARDLESS_ATM_CODE_ALREADY_EXISTS, CARDLESS_ATM_CODE_GET_CODE,
        CARDLESS_ATM_CODE_QUICK_ACCESS, CARDLESS_ATM_CONNECTION_ISSUE, CARDLESS_ATM_FIRST_TIME, CARDS_CAROUSEL,
        CARD_CONFIRMATION, CARD_CONTROLS, CARD_DETAILS, CARD_NUMBER, CARD_PAYMENT, CARD_SCREEN,
        CBP_ALWAYSON_PAYMENT_MODE, CBP_ALWAYS_ON_SUGGESTION, CBP_DEFAULT_PAYMENT_ERROR, CBP_MANUAL_PAYMENT,
        CBP_MANUAL_PAYMENT_SUCCESS, CBP_PAY_IN_STORE_INFO, CBP_SELECT_DEFAULT_CARD, CBP_SETTINGS,
        CBP_SETUP_PAY_IN_STORE, CBP_VERIFY_CVV, CBP_VERIFY_IDENITY, CHANGE_EMAIL_ADDRESS, CHANGE_PASSWORD,
        CONFIRMATION_MESSAGE, CONFIRM_IDENTITY, CONTACT_LIST, DEFAULT_VALUE, DELETE_PROFILE, DELIVERY_METHOD,
        DEVICE_ADMIN_INFO, DIGITAL_ISSUANCE_VERIFY_IDENTITY, DI_ENROLLMENT, DI_ENROLLMENT_SUCCESS, DI_PIN_CREATION,
        ENROLL, ENROLLMENT_OPTIONS, ENTER_MOBILE, FORGOT_PASSWORD, HAMBURGER, LINK_CARD, LOAD_CHECKS, LOCATOR,
        LOCATOR_DETAILS, LOCATOR_MULTI_PIN, MANAGE_CARD, MANAGE_CARD_CONTROL, MANAGE_EMAIL, MANAGE_MOBILE,
        MANAGE_PIN, MONEY_SENT, MORE_APPS_SITES, ONE_TIME_TRANSFER_SUCCESS, P2P_SEND_MONEY,
        PAY_IN_STORE_INFORMATION, PUSH_NOTIFICATION, RECEIVE_MONEY_SETUP, RECEIVE_MONEY_TUTORIAL, RESET_PASSWORD,
        REVIEW_CARD_DETAIL, SCAN_TO_PAY_TUTORIAL, SELECT_CARD, SELECT_CONTACT_MODE_MODAL, SETTINGS,
        SET_MESSAGE_LANGUAGE, SET_QUICK_ALERTS, SIGN_IN, SPLASH_SCREEN, SUCCESS, TERMS_AND_CONDITIONS,
        TERMS_PRIVACY, TRANSACTIONS, TRANSACTIONS_HISTORY, TRANSFER_FUNDS, TRANSFER_FUNDS_SUCCESS, TRIP_DETAILS,
        UNDEFINED, UNLOAD_FUNDS, UNUSUAL_CARD_ACTIVITY, USER_PROFILE, VERIFY_CARD, VERIFY_EMAIL_ADDRESS,
        VERIFY_MOBILE_NUMBER, VTNS_EDIT_TRIP, VTNS_GET_STARTED, VTNS_NEW_TRIP, VTNS_TRAVEL_NOTICES,
        WELCOME_NEED_CARD_SCREEN, WELCOME_SCREEN,
        EXIT_SCREEN, GOOGLE_PAY, GOOGLE_PAY_ON_PHONE, LINK_CARD_TRY_AGAIN_SCREEN, LOADING_SCREEN, SAMSUNG_PAY, SUCCESS_SCREEN,
        OTP_VERIFY_IDENTITY, UNSUCCESSFUL_PAYMENT, DIGITAL_ISSUANCE_ACTIVATION, ENTER_CODE, ADD_CARD,
        CUSTOM_FEATURE, FORGOT_USERNAME, REWARDS, WEB_VIEW, ALERTS_HELP, DEEP_LINK
        ;

        /** The name the analytics events carry. */
        public String getValue() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** The screen named like an alert offering's code; ALERTS for an offering without a screen of its own. */
        public static ScreenName fromOfferingCode(String offeringCode) {
            for (ScreenName screen : values()) {
                if (screen.name().equalsIgnoreCase(offeringCode)) {
                    return screen;
                }
            }
            return ALERTS;
        }
    }

    /** Flows (user journeys) the analytics events belong to. */
    public enum FlowName {
        ADD_CARD, APP_LAUNCH, CARDLESS_ATM, CARDLESS_ATM_CODE_GET_CODE, CARDS, CARD_CONTROL, DEBIT_ACCOUNTS,
        ENROLLMENT, FORGOT_PASSWORD, HAMBURGER_MENU, LINK_CARD, MANAGE_ALERTS, MANAGE_CARD, MANAGE_EMAIL_ADDRESS,
        MANAGE_MOBILE_NUMBER, MANAGE_USER_PROFILE, MONEY_MOVEMENT, NOTIFICATIONS, P2P_SEND_MONEY, PAYMENTS,
        PUSH_NOTIFICATION, RECEIVE_MONEY_SETUP, REPLENISH, SCAN_TO_PAY, SETTINGS, SET_UP_PAY_IN_STORE, SIGN_IN,
        STEP_UP, TRANSACTION_CONTROL, UNDEFINED, USER_PROFILE_SETTINGS,
        LITE_APP, UNUSUAL_CARD_ACTIVITY,
        CARDLESS_ATM_CODE_QUICK_ACCESS, CARDLESS_ATM_CODE_EXISTS_ALREADY,
        GOOGLE_PAY_PUSH_PROVISIONING, SAMSUNG_PAY_PUSH_PROVISIONING, SAMSUNG_PAY,
        FORGOT_USERNAME, REMOTE_DEPOSIT_CAPTURE
        ;

        /** The name the analytics events carry. */
        public String getValue() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** The flow named like the screen [screenName]; the undefined flow's name for any other screen. */
        public static String getFlowNameForScreenName(String screenName) {
            for (FlowName flow : values()) {
                if (flow.getValue().equals(screenName)) {
                    return flow.getValue();
                }
            }
            return UNDEFINED.getValue();
        }
    }

    /** Labels of a sub-screen, modal or message within a screen. */
    public enum EventLabel {
        HAMBURGER,
        ABANDONMENT_BACKGROUND, ADD_EMAIL_PROMPT, ADD_NUMBER_PROMPT, ADD_OR_ACTIVATE_CARD,
        ALLOW_APP_TO_ACCESS_CONTACTS, ALLOW_ATM_TRANSACTIONS, APP_UPDATE, BACK_BUTTON, CARDLESS_EXPIRED_CODE_MODAL,
        CARD_CONTROLS_IN_APP, CARD_CONTROL_CONFIRMATION, CARD_EXPIRED_NON_SIM_IN_APP, CARD_EXPIRED_SIM_IN_APP,
        CASE_CLOSED, CBP_MAKE_APP_DEFAULT_PROMPT, CHANGE_EMAIL_PROMPT, CHOOSE_FUNDING_CARD, CONFIRM_EMAIL,
        CONTINUE_BUTTON_TAP, DEFAULT_PAYMENT_APP, DELETE_NUMBER_PROMPT, DELETE_PROFILE, DELETE_PROFILE_PROMPT,
        DIRECTIONS_CLICKED_IN_DETAIL_VIEW, DIRECTIONS_CLICKED_IN_LIST_VIEW, ENC_DEVICE_PERSO_CERTIFICATE_OBSOLETE,
        EVENT_GSM, EVENT_LABEL, FDIC_FROZEN_CARD_IN_APP, GET_NOTIFICATION_SCHEDULED,
        GET_NOTIFICATION_SCHEDULER_REQUEST, ISSUED_STATUS_CARD_IN_APP, LINKED_PHONE_NUMBER, LINK_CARD_IN_APP,
        LOCATOR_ADDRESS_SEARCH, MAP_FILTERS, MATCHED_LOCATION_SELECTED, MOBILE_NUMBER_TC, NON_PREPAID_ALERT_TNC,
        PAY_IN_STORE, PAY_IN_STORE_CONFIRMATION, PAY_IN_STORE_DEFAULT_APP_IN_APP, PAY_IN_STORE_SETUP_IN_APP,
        PLACE_HOLDER, PROVISION_REQUEST, QUICK_ALERTS_IN_APP, RATE_THIS_APP, REPLENISH_SCHEDULED,
        REPLENISH_SCHEDULER_REQUEST, RE_ENABLE_PAY_IN_STORE, RE_ENABLE_PAY_IN_STORE_SETUP_IN_APP, SCREEN_LOAD_TIME,
        SIGN_IN_BIOMETRICS_NOT_ENABLED, SUBMIT_BUTTON_TAP, SUSPEND_CARD_WARNING, UNAVAILABLE_CARD_IN_APP,
        UNVERIFIED_CARD_IN_APP,
        CONTINUE_TO_WEBSITE, DOWNLOAD_FULL_APP, GOOGLE_PAY, GOOGLE_PAY_INFO_SHARED_BOTH, GOOGLE_PAY_INFO_SHARED_PAN, GOOGLE_PAY_INFO_SHARED_TOKEN, GOOGLE_PAY_INITIATE_PROVISIONING, GOOGLE_PAY_SETUP_CONSENT, LINK_CARD, LOADING_SCREEN, OPEN_GOOGLE_PLAY_STORE, OPEN_SAMSUNG_PAY_APP, SAMSUNG_PAY, SAMSUNG_PAY_CONSENT_MODAL, SAMSUNG_PAY_INFO_SHARED, SAMSUNG_PAY_INITIATE_PROVISIONING, SUCCESS_SCREEN, TRY_AGAIN_SCREEN,
        TEXT_MESSAGE_CONFIRMATION, LOCATOR_TYPES_UPDATED, DELETE_CARD_PROMPT, DELETE_CARD_MODAL,
        VTNS_DELETE_TRIP, VTNS_DISCARD_EDIT_TRIP_CHANGES
        ;

        /** The name the analytics events carry. */
        public String getValue() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** The label followed by a detail, such as a measured time. */
        public String formatString(String detail) {
            return getValue() + " " + detail;
        }
    }

    /** Buttons and toggles that a user taps. */
    public enum ActionType {
        ACCEPT_AND_CONTINUE, ACTIVATE_CARD, ADD_CARD_WITH_ACTIVATION_CODE, ADD_EMAIL, ADD_MOBILE_NUMBER,
        ADD_OR_ACTIVATE_CARD_WITH_CARD_DETAIL, ALLOW, ALLOW_ATM_TRANSACTIONS, BACK, BIOMETRICS, BIOMETRICS_OFF,
        BIOMETRICS_ON, CANCEL, CHANGE_PASSWORD, CLOSE, CONFIRM, CONFIRM_TRANSACTION, CONTACT, CONTACTS, CONTINUE,
        DEFAULT_CARD, DELETE_PROFILE, DENY, DISCLOSURES, DONE, ENROLL_BY_CARD, ENROLL_BY_CODE, ENROLL_NOW,
        ENTER_CARD_NUM, GOT_IT, GOT_IT_ADD_CARD_SUCCESS, LINK_CARD_TO_MOBILE, MAYBE_LATER, NEED_A_CARD,
        PUSH_NOTIFICATION, REGISTER, RESEND_CODE, RESET_PASSWORD, SAVE, SEARCH_ANOTHER_NUM, SELECT_CARD, SET_UP,
        SET_UP_NOW, SIGN_IN, SOUNDS_TOGGLE_OFF, SOUNDS_TOGGLE_ON, SUSPEND_CARD_TOGGLE, SUSPEND_CARD_TOGGLE_OFF,
        SUSPEND_CARD_TOGGLE_ON, TAP_LOGO_ON, TRY_AGAIN, UPDATE_THE_APP, USE_CARD_NUM, USE_PHONE_NUM,
        VTNS_DELETE_TRIP, VTNS_DISCARD_EDIT_TRIP_CHANGES_NO, VTNS_DISCARD_EDIT_TRIP_CHANGES_YES, VTNS_GET_STARTED,
        VTNS_SAVE_TRIP,
        ADD_TO_GOOGLE_PAY, ADD_TO_SAMSUNG_PAY, CONTINUE_TO_WEBSITE, DOWNLOAD_FULL_APP, I_AGREE, NO, OK, SAMSUNG_PAY_APP_UPDATE, SAMSUNG_PAY_SETUP_INCOMPLETE, SAVE_CARD_INFO_OFF, SAVE_CARD_INFO_ON, SAVE_CARD_INFO_TO_GOOGLE_ACCOUNT, YES, MAKE_PAYMENT, REDEEM_YOUR_POINTS, DELETE_CARD
        ;

        /** The name the analytics events carry. */
        public String getValue() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** Links and dialog choices that a user taps. */
    public enum AnalyticsAction {
        ABOUT_US, ACTIVATE, ACTIVATE_CARD, ADD_CARD, CANCEL, CANCEL_CODE, CHANGE_PASSWORD, CONFIRM, CONTACT_US,
        CONTINUE, DEFAULT_PAYMENT_APP, DELETE, DELETE_PROFILE, FIND_NEARBY_ATM, FORGOT_PASSWORD, FORGOT_USERNAME,
        GET_DIRECTIONS, GET_NEW_CODE, GO_BACK, HELP, I_AGREE, LATER, LEARN_MORE, LOCATOR, LOCK, MANAGE_EMAIL,
        MANAGE_MOBILE, MAYBE_LATER, MORE_INFO, NEW_TO_THIS_APP, NO, NO_THANKS, OK, PAY_IN_STORE_MAIN_MENU, PRIVACY,
        RATE_NOW, SECURE_YOUR_DEVICE, SET_CARD, SET_MESSAGE_LANGUAGE, SET_UP_PAY_IN_STORE_MAIN_MENU,
        TERMS_AND_PRIVACY, TERMS_PRIVACY, UPDATE, USER_PROFILE, VERIFY, VERIFY_YOUR_CARD, VIEW_SUPPORTED_CARRIERS,
        VTNS_ADD_NEW_TRIP, VTNS_DELETE_TRIP_NO, VTNS_DELETE_TRIP_YES, VTNS_EDIT_TRIP, VTNS_TRIP_DETAILS, YES,
        GOOGLE_PAY, GOOGLE_PAY_ON_PHONE, SAMSUNG_PAY, SAMSUNG_PAY_ON_PHONE, VERIFY_WALLET, CHANGE_WITH_CAP_C,
        REMOVE_CARD, CARD_NUMBER, DIRECT_DEPOSIT_INFORMATION, MANAGE_PIN, CARDS, ACCOUNTS, SETTINGS, LEGAL, SIGN_OUT
        ;

        /** The name the analytics events carry. */
        public String getValue() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** The action whose analytics name is value, or null. */
        public static AnalyticsAction fromValue(String value) {
            for (AnalyticsAction action : values()) {
                if (action.getValue().equals(value)) {
                    return action;
                }
            }
            return null;
        }
    }

    /** Kinds of error that the error events report. */
    public enum ErrorType {
        API
        ;

        /** The name the analytics events carry. */
        public String getValue() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** Menus that a user opens. */
    public enum MenuLabel {
        HAMBURGER
        ;

        /** The name the analytics events carry. */
        public String getValue() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** Card statuses that the card events report. */
    public enum FontConfig {
        ;

        /** The name the analytics events carry. */
        public String getValue() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** Labels of the global status messages (banners) that the events report. */
    public enum GsmLabel {
        ;

        /** The name the analytics events carry. */
        public String getValue() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
