/*
 * Wraps a Context as a no-argument function that returns its ComponentActivity through
 * findActivity, resolving it on each call.
 */
package com.pelvinex.android.vdca.app.compose

import android.content.Context
import androidx.activity.ComponentActivity
import com.pelvinex.android.vdca.app.combine.findActivity

class ActivityResolver(
    private val context: Context,
) : () -> ComponentActivity {
    override fun invoke(): ComponentActivity = resolveActivity()

    fun resolveActivity(): ComponentActivity = findActivity(context)
}
