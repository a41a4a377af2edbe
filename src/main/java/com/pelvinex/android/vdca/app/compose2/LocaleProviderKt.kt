/*
 * Keeps a context in a MutableState and exposes it to composed content through LocalContext, whose
 * default factory throws when no value is provided. LocalizedContent seeds the state from the
 * platform context. It registers an observer that sets the default locale and stores a context
 * rebuilt for each new configuration, then provides the stored context. Reads pass through
 * currentContext, resolveContext and readContext; writes pass through storeContext and setContext.
 */
package com.pelvinex.android.vdca.app.compose2

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext as AndroidLocalContext
import java.util.Locale

/**
 * The key pair and timestamp have no effect on the result.
 */
fun currentContext(contextHolder: MutableState<Context>): Context {
    val epochMillis = System.currentTimeMillis().toInt()
    return resolveContext(arrayOf<Any?>(contextHolder), -642865281, 642865281, epochMillis) as Context
}

// Only args[0] (the context holder) is read; the other arguments are ignored.
@Suppress("UNUSED_PARAMETER")
fun resolveContext(args: Array<Any?>, key: Int, negatedKey: Int, timestamp: Int): Any {
    return readContext(args)
}

fun storeContext(contextHolder: MutableState<Context>, context: Context) {
    setContext(contextHolder, context)
}

val LocalContext: ProvidableCompositionLocal<Context> =
    compositionLocalOf(defaultFactory = DefaultContextLambda)

private fun setContext(contextHolder: MutableState<Context>, context: Context) {
    contextHolder.value = context
}

private fun readContext(args: Array<Any?>): Any {
    // Unchecked cast; a non-MutableState at args[0] throws ClassCastException.
    val contextHolder = args[0] as MutableState<*>
    return contextHolder.value as Context
}

@Suppress("unused")
private fun contextOf(contextHolder: MutableState<Context>): Context {
    return resolveContext(arrayOf<Any?>(contextHolder), -642865281, 642865281, System.currentTimeMillis().toInt()) as Context
}

@Composable
fun LocalizedContent(content: @Composable () -> Unit) {
    val initialContext = AndroidLocalContext.current
    // neverEqualPolicy makes every write count as a change, even of an equal context. Without
    // remember keys, the holder survives recomposition.
    val contextHolder = remember { mutableStateOf(initialContext, neverEqualPolicy()) }

    // On a configuration change, applies its locale as default and rebuilds the provided context from it.
    val observer: (Configuration) -> Unit = remember(contextHolder) {
        { configuration ->
            Locale.setDefault(configuration.locales[0])
            // Reads the context before replacing it, so each rebuild starts from the latest stored
            // context.
            storeContext(contextHolder, currentContext(contextHolder).createConfigurationContext(configuration))
        }
    }
    ConfigurationObserver.observeConfiguration(observer)

    // The holder is read during composition, so storing a new context recomposes this provider and
    // its content.
    CompositionLocalProvider(
        LocalContext provides currentContext(contextHolder),
        content = { content() }
    )
}
