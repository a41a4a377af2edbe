/*
 * Closed set of login inputs. The SIM variant reads its auth code from the success result's
 * hcaptchaResponse and throws if that value is null.
 */
package com.pelvinex.loginUi.usecases

sealed interface LoginType {
    data class AuthCode(
        val authCode: String,
    ) : LoginType
    data class SimAuthCode(
        val simWebResult: SimWebResult.Success,
    ) : LoginType {
        val authCode: String
            get() = simWebResult.hcaptchaResponse!!
    }
    data class Password(
        val username: String,
        val password: String,
    ) : LoginType
    object Biometric : LoginType
}
