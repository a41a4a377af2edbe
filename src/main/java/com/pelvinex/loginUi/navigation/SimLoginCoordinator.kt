/*
 * Sends every login action, including the SIM login built from three strings, to the same web-view
 * screen destination. Only the SimWebViewType value passed as that destination's argument tells
 * the actions apart.
 */
package com.pelvinex.loginUi.navigation

import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.loginUi.SimWebViewType
import com.pelvinex.loginUi.scenes.destinations.SimWebViewScreenDestination
import com.pelvinex.loginUi.scenes.forgot_password.ForgotPasswordContract

class SimLoginCoordinator : LoginCoordinator {
    override fun getForgotPassword(p0: ForgotPasswordContract.Args): Direction =
        SimWebViewScreenDestination(SimWebViewType.forgotPassword())

    override fun getForgotUsername(): Direction =
        SimWebViewScreenDestination(SimWebViewType.forgotUsername())

    override fun getActivateCard(): Direction =
        SimWebViewScreenDestination(SimWebViewType.activateCard())

    /**
     * Register uses the needUsername web-view type rather than a type of its own.
     */
    override fun getRegister(): Direction =
        SimWebViewScreenDestination(SimWebViewType.needUsername())

    /**
     * The three strings go to SimWebViewType.login in the same order they arrive.
     */
    override fun getSimLogin(p0: String, p1: String, p2: String): Direction =
        SimWebViewScreenDestination(SimWebViewType.login(p0, p1, p2))
}
