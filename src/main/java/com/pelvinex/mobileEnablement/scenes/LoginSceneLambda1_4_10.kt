/*
 * Singleton no-argument callback whose invoke does nothing when called.
 */
package com.pelvinex.mobileEnablement.scenes

@Suppress("ktlint:standard:function-naming")
internal object LoginSceneLambda1_4_10 : () -> Unit {
    override fun invoke() {
    }
}
