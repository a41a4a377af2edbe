/*
 * Unchecked exception for byte handling, built with a message and optional cause.
 */
package com.pelvinex.android.vdca.app.bytes

class BytesException : RuntimeException {
    constructor(message: String, cause:Throwable):super(message,cause)
    constructor(message: String):super(message)
}
