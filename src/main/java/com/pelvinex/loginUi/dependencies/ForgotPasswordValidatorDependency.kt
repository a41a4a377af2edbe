package com.pelvinex.loginUi.dependencies

import com.pelvinex.android.vdca.app.validation6.ValidationItem

/**
 * Password rules used by the forgot password flow
 */
interface ForgotPasswordValidatorDependency {
    /**
     * Returns a read-only list of the password rules supplied by the client.
     */
    fun getValidators():List<ValidationItem>
}
