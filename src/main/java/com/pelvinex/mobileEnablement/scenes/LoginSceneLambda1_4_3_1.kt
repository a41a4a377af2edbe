/*
 * Callback that writes each received string into the captured usernameState, so Compose readers of
 * that state recompose.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.MutableState

@Suppress("ktlint:standard:function-naming")
internal class LoginSceneLambda1_4_3_1(private val usernameState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        usernameState.value = it
    }
}
