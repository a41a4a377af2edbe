/*
 * Singleton no-argument callback; invoking it performs no action at all.
 */
package com.pelvinex.mobileEnablement.scenes

@Suppress("ktlint:standard:function-naming")
internal object LoginSceneLambda1_3 : () -> Unit {
    override fun invoke() {
    }
}
