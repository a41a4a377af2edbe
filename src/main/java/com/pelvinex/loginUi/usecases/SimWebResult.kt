package com.pelvinex.loginUi.usecases

import com.pelvinex.loginUi.SimWebViewOperationType

/**
 * How the SIM web view ended.
 */
enum class SimWebResultType {
    CLOSE_ERROR,
    CLOSE_SUCCESS,
    AUTO_LOGIN,
}

/**
 * Result of reading the message the SIM web page posts back.
 */
sealed interface SimWebResult {
    data class Success(
        val simWebViewOperationType: SimWebViewOperationType,
        val type: SimWebResultType,
        val url: String,
        val errorMessage: String,
        val hcaptchaResponse: String? = null,
    ) : SimWebResult

    data class Error(val message: String) : SimWebResult
}
