package com.pelvinex.android.vdca.app.terms

/**
 * Why the app lands on its login screen (a session timeout, a logout, a lockout...). Passed to the
 * login screen by name and turned into its LoginLandingEvent there.
 */
enum class LandingEventType {
    NONE,
    SESSION_TIME_OUT_FOREGROUND,
    SESSION_TIME_OUT_BACKGROUND,
    USER_LOGOUT,
    USER_LOCKOUT,
    PROFILE_DELETED,
    FORGOT_PASSWORD_FLOW,
    PASSWORD_RESET,
    PAYMENT_ADDITIONAL_AUTH_REQUIRED,
    SIGN_IN_OAUTH_FAILED,
    TOKEN_RENEWAL_OAUTH_FAILED,
    SIGN_IN_WITH_PASSWORD,
    USER_ACCOUNT_HOLD_DENY,
    DMS_DEVICE_AUTH_FAILED,
    CHANGE_PASSWORD_OLD_PWD_INVALID,
}
