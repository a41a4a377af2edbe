package com.pelvinex.android.vdca.app.combine

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity

/**
 * The activity that [context] belongs to, found through the context wrappers around it.
 */
fun findActivity(context: Context): ComponentActivity {
    var current: Context = context
    while (current is ContextWrapper) {
        if (current is ComponentActivity) {
            return current
        }
        current = current.baseContext
    }
    throw IllegalStateException("No activity in the context chain of $context")
}
