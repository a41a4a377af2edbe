package com.pelvinex.mobileEnablement.payinstorerepo.model

/**
 * Acknowledgement of a token replenishment sent back to the token service; [ReplenishRequest] extends it.
 */
open class ReplenishAckRequest
