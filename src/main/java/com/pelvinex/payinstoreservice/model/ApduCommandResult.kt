package com.pelvinex.payinstoreservice.model

/**
 * Outcome of a contactless (APDU) command that the pay-in-store service handled.
 */
enum class ApduCommandResult {
    /** The payment needs the user to verify (unlock the device) first. */
    VERIFICATION_REQUIRED,

    /** The command was answered. */
    PROCESSED,
}
