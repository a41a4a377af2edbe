/*
 * Provides one-shot UI events held in a MutableStateFlow of nullable callbacks. A producer posts a
 * callback with execute, and a composable observing the flow invokes it with a value, here a Popup
 * built from the current Context. The posted wrapper then sets the flow back to null, so each
 * event runs once.
 */
package com.pelvinex.mobileEnablement.uiComponents.gsm.component

import com.pelvinex.mobileEnablement.uiUtil.StringValue
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.flow.MutableStateFlow

interface Popup {
    fun showPopup(message: StringValue, type: GlobalStatusMessageType, duration: Long = 5000)
}

/**
 * Unwraps ContextWrapper base contexts until a ComponentActivity is found, and returns null if the
 * chain ends at any other context.
 */
internal fun Context.getActivity(): ComponentActivity? = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

fun <T> event(): MutableStateFlow<((T) -> Unit)?> = MutableStateFlow(null)

// Posts a one-shot event: the action runs once and then clears itself from the flow.
fun <T> MutableStateFlow<((T) -> Unit)?>.execute(action: (T) -> Unit) {
    value = { action(it); value = null }
}

@Composable
internal fun MutableStateFlow<((Popup) -> Unit)?>.observe() {
    val context = LocalContext.current
    // A fresh PopupImpl is built on each recomposition from the composition's context.
    val popup = PopupImpl(context)
    observe { popup }
}

@Composable
internal fun <T> MutableStateFlow<((T) -> Unit)?>.observe(value: () -> T) {
    // Runs the pending callback during composition; once it has run, the flow is null again, so
    // later recompositions run nothing.
    collectAsState().value?.invoke(value())
}
