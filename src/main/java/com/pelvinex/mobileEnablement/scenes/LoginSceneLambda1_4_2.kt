/*
 * Callback that shows a long-duration Android toast reading "onLongPress" in the captured context
 * on every invocation.
 */
package com.pelvinex.mobileEnablement.scenes

import android.content.Context
import android.widget.Toast

@Suppress("ktlint:standard:function-naming")
internal class LoginSceneLambda1_4_2(private val context: Context) : () -> Unit {
    override fun invoke() {
        Toast.makeText(context, "onLongPress", Toast.LENGTH_LONG).show()
    }
}
