package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * [combinedFlow] flattens callback arguments and compute total validation result for all inputs that has value
 * [combinedBooleanFlow] consume boolean validation result
 * Card validation should filter out inputs without any value as those are unchanged inputs.
 * When validation flow must return result and all inputs has value use [allTrue].
 * If validation flow must return result according to current value of each input use [combinedFlow]
 * or [combinedBooleanFlow] as multiple inputs
 * [ScreenCallbacks.errorThrowable] is used to provide message to be displayed to user on error use [errorMessages]
 * use [errors] to determine error type
 */
class CardValidator @Deprecated("Use constructor without error mapper as this is function over errorThrowable flow")
constructor(
    internal val errorMapper: ((Throwable) -> StringValue)?,
    private vararg val callbacks: ScreenCallbacks<*>
) {
    constructor(vararg callbacks: ScreenCallbacks<*>) : this(null, *callbacks)

    fun allTrue(): Flow<Boolean> {
        return callbacks
            .map { it.validFlow() }
            .run {
                combine(
                    this
                ) { values -> values.all { it == true } }
            }
    }

    /**
     * Combine all [callbacks] validation flow to flow results of=false if any of inputs is false
     * onStart with value of input it is new screen where card validation is also in initial state
     */
    fun combinedFlow(): Flow<Boolean> = callbacks.map {
        it.valueFlow().filter {
            it is Boolean ||
                hasValue(it)
        }
            .onStart {
                val emitter = it !is StateHolder<*>
                emit(emitter)
            }
    }.let {
        combine(it) { values -> values.all { value -> value == true } }
    }

    /**
     * Combine all [callbacks] validation flow (result is boolean) to flow results of=false if any of inputs is false
     * onStart with value of input it is new screen where card validation is also in initial state
     */
    fun combinedBooleanFlow(): Flow<Boolean> = callbacks.map {
        it.valueFlow()
            .filter { value -> hasValue(value) }
            .onStart {
                val emitter = it !is StateHolder<*>
                emit(emitter)
            }
    }.let {
        combine(it) { values -> values.all { value -> value == true } }
    }

    /**
     * Combine all [callbacks] error stream to flow of string result
     */
    fun errorMessages(): Flow<StringValue?> = callbacks.map { it.errorThrowable() }
        .let { combine(it) { errors -> errors.firstOrNull { error -> error != null } } }
        .map { error -> error?.let { errorMapper?.invoke(it) } }

    /**
     * Combine all [callbacks] error stream to flow of throwables
     */
    fun errors(): Flow<Throwable?> = callbacks.map { it.errorThrowable() }
        .let { combine(it) { errors -> errors.firstOrNull { error -> error != null } } }

    /** True while any of the [callbacks] reports a running request. */
    fun anyLoading(): Flow<Boolean> = callbacks.map { it.valueFlow().map { value -> value == true } }
        .let { combine(it) { values -> values.any { value -> value } } }

    /**
     * Clears last error
     */
    fun clearLastError() {
        callbacks.firstOrNull { it.errorThrowable().replayCache.last() != null }?.errorThrowable()?.tryEmit(null)
    }

    internal fun hasValue(it: Any?) = if (it is List<*>) it.isNotEmpty() else it != null
}
