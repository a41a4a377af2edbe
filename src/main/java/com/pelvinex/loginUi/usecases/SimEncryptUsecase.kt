/*
 * Contract that builds a string from two strings and certificate bytes, or returns null.
 */
package com.pelvinex.loginUi.usecases

interface SimEncryptUsecase {
    suspend operator fun invoke(encryptedString1: String, encryptedString2: String, certByteArray: ByteArray): String?
}
