/*
 * Wraps a numeric token ID; data class equality compares only tokenId.
 */
package com.pelvinex.payinstoreservice.model

data class TokenKey(var tokenId: Long)
