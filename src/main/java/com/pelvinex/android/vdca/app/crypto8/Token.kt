/*
 * Token value whose expiry is derived at construction: 60 seconds gives expiryIn 60000
 * milliseconds after the current time.
 */
package com.pelvinex.android.vdca.app.crypto8

data class Token(val value: String,
                 @JvmField var expiryInSeconds: Long,
                 val type: TokenType,
                 val expiryIn: Long = expiryInSeconds * 1000,
                 val expireAt: Long = System.currentTimeMillis() + expiryIn)
