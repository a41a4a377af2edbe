package com.pelvinex.pushprovisioning.model

/**
 * How the link card flow ended when it linked the card; sent back in the result Intent (as a Serializable).
 */
enum class ProvisionEvent {
    SUCCESS,
    SUCCESS_REQUEST_PHONE_NUMBER
}
