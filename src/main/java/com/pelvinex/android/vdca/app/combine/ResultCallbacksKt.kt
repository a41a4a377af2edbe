package com.pelvinex.android.vdca.app.combine

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.result.ResultBackNavigator
import com.pelvinex.android.vdca.app.quicksettings.GlobalStatusMessenger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Creates a MutableStateFlow that can carry the current action, or null if nothing is pending.
 */
fun <T> createActionFlow(): MutableStateFlow<((T) -> Unit)?> =
    MutableStateFlow(null)

/**
 * Collects the flow of callbacks and invokes the current callback, if any, with the supplied value.
 */
@Composable
fun <T> invokeLatestCallback(
    flow: Flow<((T) -> Unit)?>,
    value: () -> T,
) {
    val currentCallback by flow.collectAsState(null)
    val callback = currentCallback
    callback?.invoke(value())
}

/** Extension form of [invokeLatestCallback] the scenes call on their callback flows. */
@Composable
@JvmName("invokeLatestCallbackOf")
fun <T> Flow<((T) -> Unit)?>.invokeLatestCallback(value: () -> T) = invokeLatestCallback(this, value)

/** Extension form of [observeResults]. */
@Composable
@JvmName("observeResultsOf")
fun Flow<((StatusMessageSink) -> Unit)?>.observeResults() = observeResults(this)

/**
 * Hands a [GlobalStatusMessenger] for the current context to the pending callback.
 */
@Composable
fun observeResults(flow: Flow<((StatusMessageSink) -> Unit)?>) {
    val context = LocalContext.current
    val messenger = GlobalStatusMessenger(context)
    invokeLatestCallback(flow) { messenger }
}
/**
 * Sets a callback that clears itself from the flow after its first invocation.
 */
fun <T> setCallbackOnce(
    flow: MutableStateFlow<((T) -> Unit)?>,
    callback: (T) -> Unit,
) {
    flow.value = { value ->
        callback(value)
        flow.value = null
    }
}

@JvmName("setCallbackOnceOn")
fun <T> MutableStateFlow<((T) -> Unit)?>.setCallbackOnce(callback: (T) -> Unit) =
    setCallbackOnce(this, callback)

fun <T> createResultFlow(): MutableStateFlow<((ResultBackNavigator<T>) -> Unit)?> =
    createActionFlow()

fun createNavigatorFlow(): MutableStateFlow<((DestinationsNavigator) -> Unit)?> =
    createActionFlow()

fun <T> createEmptyFlow(): MutableStateFlow<T?> =
    MutableStateFlow(null)
