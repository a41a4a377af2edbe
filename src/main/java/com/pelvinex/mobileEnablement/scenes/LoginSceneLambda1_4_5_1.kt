/*
 * Callback that forwards each invocation unchanged to the captured bottomSheetTrigger function.
 */
package com.pelvinex.mobileEnablement.scenes

@Suppress("ktlint:standard:function-naming")
internal class LoginSceneLambda1_4_5_1(private val bottomSheetTrigger: () -> Unit) : () -> Unit {
    override fun invoke() = bottomSheetTrigger()
}
