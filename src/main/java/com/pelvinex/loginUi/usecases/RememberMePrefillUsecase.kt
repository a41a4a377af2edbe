/*
 * Contract that yields a username to prefill, or null if there is none.
 */
package com.pelvinex.loginUi.usecases

interface RememberMePrefillUsecase {
    operator fun invoke(): PrefillUsername?
}
