/*
 * Maps login actions to navigation targets. Forgot password and forgot username return in-app
 * screen destinations. Register and activate card instead start a flow through the injected
 * dependency and return null, so they give no destination.
 */
package com.pelvinex.loginUi.navigation

import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.loginUi.dependencies.LoginEnrollNavigationDependency
import com.pelvinex.loginUi.scenes.destinations.ForgotPasswordScreenDestination
import com.pelvinex.loginUi.scenes.destinations.ForgotUsernameScreenDestination
import com.pelvinex.loginUi.scenes.forgot_password.ForgotPasswordContract

class NonSimLoginCoordinator(
    private val loginEnrollNavigationDependency: LoginEnrollNavigationDependency
) : LoginCoordinator {
    override fun getForgotPassword(p0: ForgotPasswordContract.Args): Direction =
        ForgotPasswordScreenDestination(p0)

    override fun getForgotUsername(): Direction = ForgotUsernameScreenDestination

    /**
     * Signup starts here as a side effect of asking for a direction; the null result tells the
     * caller there is no screen destination to push.
     */
    override fun getRegister(): Direction? {
        loginEnrollNavigationDependency.startSignup()
        return null
    }

    override fun getActivateCard(): Direction? {
        loginEnrollNavigationDependency.startActivation()
        return null
    }
}
