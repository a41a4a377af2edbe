/*
 * Pairs an APDU command result with optional response bytes, which may be null.
 */
package com.pelvinex.payinstoreservice.model

class ApduCommandResponse(
    val apduCommandResult: ApduCommandResult,
    val apduCommandResponseData: ByteArray?
)
