/*
 * Callback that writes each received string into the captured passwordState, so Compose readers of
 * that state recompose.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.MutableState

@Suppress("ktlint:standard:function-naming")
internal class LoginSceneLambda1_4_4_1(private val passwordState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        passwordState.value = it
    }
}
