/*
 * Singleton no-argument callback whose invoke returns without any effect.
 */
package com.pelvinex.mobileEnablement.scenes

@Suppress("ktlint:standard:function-naming")
internal object LoginSceneLambda1_4_8 : () -> Unit {
    override fun invoke() {
    }
}
