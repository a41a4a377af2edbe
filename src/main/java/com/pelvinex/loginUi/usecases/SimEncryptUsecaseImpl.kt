/*
 * Wraps the result of SignInDependency.encryptedString, computed from the first string and the
 * certificate bytes, in JavaScript text that dispatches a 'vdca_aa' CustomEvent on window with
 * that text as its detail.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.loginUi.dependencies.SignInDependency

class SimEncryptUsecaseImpl(
    private val signInDependency: SignInDependency
) : SimEncryptUsecase {

    override suspend operator fun invoke(
        encryptedString1: String,
        encryptedString2: String,
        certByteArray: ByteArray
    ) = ("window.dispatchEvent(new CustomEvent('vdca_aa', { detail: '" +
            signInDependency.encryptedString(encryptedString1, certByteArray) +
            "")
}
