/*
 * Pairs the remembered username with a masked copy, or returns null when none is stored.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.loginUi.dependencies.LoginRememberMeDependency

class RememberMePrefillUsecaseImpl(
    private val loginRememberMeDependency: LoginRememberMeDependency
) : RememberMePrefillUsecase {
    override fun invoke(): PrefillUsername? {
        return loginRememberMeDependency.rememberMeUsername?.let {
            PrefillUsername(
                original = it,
                masked = maskedUsername(it),
            )
        }
    }
    private fun maskedUsername(username: String): String {
        // Keeps 30% of the length, rounded down and capped at 3, then appends six asterisks:
        // length 5 keeps 1 character, 10 keeps 3, and under 4 keeps none.
        val calculatePercentage = username.length * 3 / 10
        return username.subSequence(
            0, if (calculatePercentage in 0..<3) calculatePercentage else 3
        ).toString() + "******"
    }
}
