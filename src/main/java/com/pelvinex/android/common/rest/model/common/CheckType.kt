package com.pelvinex.android.common.rest.model.common

/** The check that an authentication probe asks the user to pass. */
enum class CheckType {
    VERIFY_USERNAME,
    SOLVE_CHALLENGE,
    ACCEPT_TNC,
    PROVE_PROMISE
}
