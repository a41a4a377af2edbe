/*
 * Holds a wallet code with an integer operation type and an integer reason for a token status
 * update.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPUpdateTokenStatusRequest(
    val walletCode : ProvisionType,
    val operationType : Int,
    val operationReason : Int
)
