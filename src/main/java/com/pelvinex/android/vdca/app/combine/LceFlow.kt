package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transform

/**
 * State of one request of a screen: not started, running, done with a value, or failed.
 */
sealed class LceState<out T> {
    object Initial : LceState<Nothing>()
    object Loading : LceState<Nothing>()
    data class Content<T>(val value: T) : LceState<T>()
    data class Error(val error: Throwable) : LceState<Nothing>()

    companion object {
        fun <T> initial(): LceState<T> = Initial
    }
}

/**
 * Holds the state of one request. Its [valueFlow] tells whether the request runs, its [errorThrowable]
 * carries the last failure; a [CardValidator] over several holders gives the screen's loading and error state.
 */
class LceFlow<T>(initial: LceState<T> = LceState.initial()) : StateHolder<Boolean> {
    val state = MutableStateFlow(initial)
    private val errors = MutableSharedFlow<Throwable?>(replay = 1).also {
        it.tryEmit((initial as? LceState.Error)?.error)
    }

    fun update(value: LceState<T>) {
        state.value = value
        errors.tryEmit((value as? LceState.Error)?.error)
    }

    override fun valueFlow(): Flow<Boolean> = state.map { it is LceState.Loading }

    override fun validFlow(): Flow<Boolean> = state.map { it !is LceState.Error }

    override fun errorThrowable(): MutableSharedFlow<Throwable?> = errors
}

fun <T> resultFlow(initial: LceState<T>): LceFlow<T> = LceFlow(initial)

/** Runs [block] once collected: emits loading, then its value or its failure. */
fun <T> resultFlow(block: suspend () -> T): Flow<LceState<T>> = flow {
    emit(LceState.Loading)
    val result = try {
        LceState.Content(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        LceState.Error(e)
    }
    emit(result)
}

/** Mirrors each state of the request into [holder]. */
fun <T> Flow<LceState<T>>.trackIn(holder: LceFlow<T>): Flow<LceState<T>> = onEach { holder.update(it) }

fun <T> Flow<LceState<T>>.onEachValue(action: suspend (T) -> Unit): Flow<LceState<T>> =
    onEach { if (it is LceState.Content) action(it.value) }

fun <T> Flow<LceState<T>>.onEachError(action: suspend (Throwable) -> Unit): Flow<LceState<T>> =
    onEach { if (it is LceState.Error) action(it.error) }

/** Maps each failure; a failure mapped to null is dropped. */
fun <T> Flow<LceState<T>>.mapFailure(mapper: suspend (Throwable) -> Throwable?): Flow<LceState<T>> =
    transform { state ->
        if (state is LceState.Error) {
            mapper(state.error)?.let { emit(LceState.Error(it)) }
        } else {
            emit(state)
        }
    }

/** The first failure of the merged holders as a message for the screen; showing it clears it. */
fun CardValidator.mapErrors(toMessage: (Throwable) -> StringValue): Flow<ErrorState?> =
    errors().map { error -> error?.let { ErrorState(toMessage(it), onShown = { clearLastError() }) } }

/** Loading while any of the merged holders runs its request. */
fun CardValidator.toLoadingState(): Flow<LoadingState2> = anyLoading().map { LoadingState2(it) }
