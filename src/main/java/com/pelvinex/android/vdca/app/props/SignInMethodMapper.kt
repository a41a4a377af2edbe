/*
 * Maps each of the three sign-in methods to a Holder mode, turning NONE into UNDEFINED; with no
 * else branch, any new constant must be handled here to compile.
 */
package com.pelvinex.android.vdca.app.props

import com.pelvinex.mobileEnablement.featureModules.mep3dsFeature.Mep3dsFeatureGateway.Companion.SignInMethods

object SignInMethodMapper {
    @JvmStatic
    fun toSignInMode(methods: SignInMethods): Holder =
        when (methods) {
            SignInMethods.BIO_AUTHENTICATION -> Holder.BIOMETRIC
            SignInMethods.PASSWORD -> Holder.PASSWORD
            SignInMethods.NONE -> Holder.UNDEFINED
        }
}
