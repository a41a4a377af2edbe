package com.pelvinex.android.vdca.app.auth7

/**
 * Which flow led to the login state check.
 */
enum class FlowStartEnum {
    LOGIN,
    CHANGE_PASSWORD,
    FORGOT_PASSWORD,
}
