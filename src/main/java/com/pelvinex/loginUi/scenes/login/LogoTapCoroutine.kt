/*
 * Passes a logo tap to the view model's loginLogoDependency from inside a coroutine.
 */
package com.pelvinex.loginUi.scenes.login

internal class LogoTapCoroutine(
    private val viewModel: LoginViewModel,
) {
    suspend fun tapLogo() {
        viewModel.loginLogoDependency.onLogoTapped()
    }
}
