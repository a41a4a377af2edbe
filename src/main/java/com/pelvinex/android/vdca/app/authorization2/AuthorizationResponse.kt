/*
 * Wraps a single encNonce string as an immutable data class value.
 */
package com.pelvinex.android.vdca.app.authorization2

data class AuthorizationResponse(val encNonce: String)
