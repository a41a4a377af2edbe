package com.pelvinex.mobileEnablement.payinstorerepo.model

/**
 * Kind of a token update push.
 */
enum class EventType {
    TOKEN_STATUS_UPDATED,
    KEY_STATUS_UPDATED,
    TOKEN_REPERSO_ADVICE
}
