/*
 * Unchecked SDK exception; the message defaults to an empty string.
 */
package com.pelvinex.android.vdca.app.session4

class SdkException(override val message: String? = "") : UnsupportedOperationException(message)
