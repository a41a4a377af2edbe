/*
 * Declares a single-method source of a shared secret as raw bytes.
 */
package com.pelvinex.loginUi.usecases

fun interface SimSharedSecretUsecase {
    operator fun invoke(): ByteArray
}
