package com.pelvinex.pushprovisioning.model

/**
 * Why the link card flow ended without linking; sent back in the result Intent (as a Serializable).
 * The code is the result's name; the description says it in words for the log.
 */
enum class ProvisionResult(val description: String) {
    INVALID_REQUEST_CONFIG_ERROR("The request configuration is invalid"),
    LINK_CARD_UI_FLOW_ERROR("The link card flow could not be shown"),
    LINK_CARD_SESSION_TIME_OUT_ERROR("The session timed out during the link card flow");

    val code: String
        get() = name
}
