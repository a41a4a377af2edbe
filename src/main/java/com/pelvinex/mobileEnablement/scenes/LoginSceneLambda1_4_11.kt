/*
 * Singleton no-argument callback; invoking it returns without any effect.
 */
package com.pelvinex.mobileEnablement.scenes

@Suppress("ktlint:standard:function-naming")
internal object LoginSceneLambda1_4_11 : () -> Unit {
    override fun invoke() {
    }
}
