/*
 * Suspends until logout finishes, then passes the model's navigator and PopToLoginLambda to
 * setCallbackOnce.
 */
package com.pelvinex.loginUi.scenes.verify_identity

import com.pelvinex.android.vdca.app.combine.setCallbackOnce

internal class SignOutFlow(private val model: VerifyIdentityViewModel) {
    suspend fun logoutAndNavigate() {
        model.logoutUsecase.logout()
        // Not reached if logout throws.
        setCallbackOnce(model.navigator, PopToLoginLambda)
    }
}
