/*
 * Maps a throwable, optional code and error list to a StringValue; also supplies generic error
 * text.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.mobileEnablement.uiUtil.StringValue

interface ErrorUsecase {
    fun mapError(error: Throwable, code: String? = null, errors: List<String> = listOf()): StringValue
    fun getGenericError(): String
}
