/*
 * Declares a suspending call that builds a URL string from bytes and a web view type.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.loginUi.SimWebViewType

fun interface SimUrlUsecase {
    suspend operator fun invoke(mod: ByteArray, execute: SimWebViewType): String
}
