/*
 * Contract for starting the optional app update flow with a plain call.
 */
package com.pelvinex.loginUi.usecases

interface OptionalAppUpdateUsecase {
    operator fun invoke()
}
