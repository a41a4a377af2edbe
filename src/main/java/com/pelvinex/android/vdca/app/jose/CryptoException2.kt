/*
 * An unchecked exception for crypto failures, built with a message and optionally a cause.
 */
package com.pelvinex.android.vdca.app.jose

class CryptoException2 : RuntimeException {
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(message: String) : super(message)
}
